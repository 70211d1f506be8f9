package com.ibm.cics.sm.comm.sm;

/**
 * Model name constants for CICS and CICSPlex SM resource types.
 */
public interface IGenModelNames {

	/** {@value} */
	String ATOMSERV = "CICSAtomService";

	/** {@value} */
	String BUNDLE = "CICSBundle";

	/** {@value} */
	String BUNDPART = "CICSBundlePart";

	/** {@value} */
	String CICSDSA = "CICSDynamicStorageArea";

	/** {@value} */
	String CICSRGN = "CICSRegion";

	/** {@value} */
	String CICSSTOR = "CICSGlobalDynamicStorageArea";

	/** {@value} */
	String CLCACHE = "CICSJVMClassCache";

	/** {@value} */
	String CMDT = "CICSDataTable";

	/** {@value} */
	String CONNECT = "CICSISCMROConnection";

	/** {@value} */
	String DB2CONN = "CICSDb2Connection";

	/** {@value} */
	String DB2ENTRY = "CICSDb2Entry";

	/** {@value} */
	String DB2PKGST = "CICSDb2Packageset";

	/** {@value} */
	String DB2TRN = "CICSDb2Transaction";

	/** {@value} */
	String DBCTLSS = "CICSDBCTLSubsystem";

	/** {@value} */
	String DOCTEMP = "CICSDocumentTemplate";

	/** {@value} */
	String DSNAME = "CICSDataSetName";

	/** {@value} */
	String EJCOSE = "CICSCorbaServer";

	/** {@value} */
	String ENDPOINT = "CICSJVMEndpoint";

	/** {@value} */
	String EPADAPT = "CICSEPAdapter";

	/** {@value} */
	String EPADSET = "CICSEPAdapterSet";

	/** {@value} */
	String EPAINSET = "CICSEPAdapterInSet";

	/** {@value} */
	String EVCSDATA = "CICSCaptureSpecificationDataPredicate";

	/** {@value} */
	String EVCSINFO = "CICSCaptureSpecificationInformationSource";

	/** {@value} */
	String EVCSOPT = "CICSCaptureSpecificationOptionPredicate";

	/** {@value} */
	String EVCSPEC = "CICSCaptureSpecification";

	/** {@value} */
	String EVNTBIND = "CICSEventBinding";

	/** {@value} */
	String EVNTGBL = "CICSEventProcessing";

	/** {@value} */
	String EXITGLUE = "CICSGlobalUserExit";

	/** {@value} */
	String EXITTRUE = "CICSTaskRelatedExit";

	/** {@value} */
	String EXTRATDQ = "CICSExtrapartitionTDQueue";

	/** {@value} */
	String FEATURE = "CICSFeature";

	/** {@value} */
	String HTASK = "CICSTaskHistory";

	/** {@value} */
	String INDTDQ = "CICSIndirectTDQueue";

	/** {@value} */
	String INTRATDQ = "CICSIntrapartitionTDQueue";

	/** {@value} */
	String IPCONN = "CICSIPICConnection";

	/** {@value} */
	String JRNLMODL = "CICSJournalModel";

	/** {@value} */
	String JRNLNAME = "CICSJournalName";

	/** {@value} */
	String JVM = "CICSJVM";

	/** {@value} */
	String JVMPOOL = "CICSJVMPool";

	/** {@value} */
	String JVMPROF = "CICSJVMProfile";

	/** {@value} */
	String JVMSERV = "CICSJVMServer";

	/** {@value} */
	String LIBDSN = "CICSLIBRARYDataSetName";

	/** {@value} */
	String LIBRARY = "CICSLIBRARY";

	/** {@value} */
	String LOCFILE = "CICSLocalFile";

	/** {@value} */
	String LOCTRAN = "CICSLocalTransaction";

	/** {@value} */
	String LSRPBUF = "CICSLSRPoolBuffer";

	/** {@value} */
	String LSRPOOL = "CICSLSRPool";

	/** {@value} */
	String MONITOR = "CICSMonitoringAndStatistics";

	/** {@value} */
	String MQCON = "CICSMQConnection";

	/** {@value} */
	String MQCONN = "CICSMQConnectionStatistics";

	/** {@value} */
	String MQINI = "CICSMQInitiationQueue";

	/** {@value} */
	String MQMON = "CICSMQMonitor";

	/** {@value} */
	String MVSWLM = "CICSMVSWLM";

	/** {@value} */
	String NODEJSAP = "CICSNodeJSApp";

	/** {@value} */
	String OSGIBUND = "CICSOSGiBundle";

	/** {@value} */
	String OSGISERV = "CICSOSGiService";

	/** {@value} */
	String PIPELINE = "CICSPipeline";

	/** {@value} */
	String PROCTYP = "CICSProcessType";

	/** {@value} */
	String PROGRAM = "CICSProgram";

	/** {@value} */
	String REMFILE = "CICSRemoteFile";

	/** {@value} */
	String REMTDQ = "CICSRemoteTDQueue";

	/** {@value} */
	String REMTRAN = "CICSRemoteTransaction";

	/** {@value} */
	String REQID = "CICSIntervalControlRequest";

	/** {@value} */
	String RPLLIST = "CICSDFHRPLDataSet";

	/** {@value} */
	String RULE = "CICSRule";

	/** {@value} */
	String STREAMNM = "CICSMVSLogStream";

	/** {@value} */
	String SYSDUMP = "CICSSystemDump";

	/** {@value} */
	String SYSPARM = "CICSSystemParameter";

	/** {@value} */
	String TASK = "CICSTask";

	/** {@value} */
	String TASKASSC = "CICSTaskAssociation";

	/** {@value} */
	String TCPIPGBL = "CICSTCPIPStatistics";

	/** {@value} */
	String TCPIPS = "CICSTCPIPService";

	/** {@value} */
	String TERMNL = "CICSTerminal";

	/** {@value} */
	String TRANCLAS = "CICSTransactionClass";

	/** {@value} */
	String TRANDUMP = "CICSTransactionDump";

	/** {@value} */
	String TSMODEL = "CICSTSModel";

	/** {@value} */
	String TSQGBL = "CICSGlobalTSQueueStatistics";

	/** {@value} */
	String TSQNAME = "CICSTSQueue";

	/** {@value} */
	String TSQSHR = "CICSSharedTSQueue";

	/** {@value} */
	String UOWENQ = "CICSUOWEnqueue";

	/** {@value} */
	String UOWLINK = "CICSUOWLink";

	/** {@value} */
	String URIMAP = "CICSURIMap";

	/** {@value} */
	String WEBSERV = "CICSWebService";

	/** {@value} */
	String XMLTRANS = "CICSXmltransform";

	/*
	 * Definitions
	 */

	/** {@value} */
	String ATOMDEF = "CICSDefinitionAtomService";

	/** {@value} */
	String BUNDDEF = "CICSDefinitionBundle";

	/** {@value} */
	String CONNDEF = "CICSDefinitionISCMROConnection";

	/** {@value} */
	String DB2CDEF = "CICSDefinitionDb2Connection";

	/** {@value} */
	String DB2EDEF = "CICSDefinitionDb2Entry";

	/** {@value} */
	String DB2TDEF = "CICSDefinitionDb2Transaction";

	/** {@value} */
	String DOCDEF = "CICSDefinitionDocumentTemplate";

	/** {@value} */
	String EJCODEF = "CICSDefinitionCorbaServer";

	/** {@value} */
	String EJDJDEF = "CICSDefinitionDeployedJARFile";

	/** {@value} */
	String ENQMDEF = "CICSDefinitionEnqueueModel";

	/** {@value} */
	String FENODDEF = "CICSDefinitionFEPINode";

	/** {@value} */
	String FEPOODEF = "CICSDefinitionFEPIPool";

	/** {@value} */
	String FEPRODEF = "CICSDefinitionFEPIPropertySet";

	/** {@value} */
	String FETRGDEF = "CICSDefinitionFEPITarget";

	/** {@value} */
	String FILEDEF = "CICSDefinitionFile";

	/** {@value} */
	String IPCONDEF = "CICSDefinitionIPICConnection";

	/** {@value} */
	String JRNMDEF = "CICSDefinitionJournalModel";

	/** {@value} */
	String JVMSVDEF = "CICSDefinitionJVMServer";

	/** {@value} */
	String LIBDEF = "CICSDefinitionLIBRARY";

	/** {@value} */
	String LSRDEF = "CICSDefinitionLSRPool";

	/** {@value} */
	String MAPDEF = "CICSDefinitionMapSet";

	/** {@value} */
	String MQCONDEF = "CICSDefinitionMQConnection";

	/** {@value} */
	String MQMONDEF = "CICSDefinitionMQMonitor";

	/** {@value} */
	String PARTDEF = "CICSDefinitionPartner";

	/** {@value} */
	String PIPEDEF = "CICSDefinitionPipeline";

	/** {@value} */
	String PROCDEF = "CICSDefinitionProcessType";

	/** {@value} */
	String PROFDEF = "CICSDefinitionProfile";

	/** {@value} */
	String PROGDEF = "CICSDefinitionProgram";

	/** {@value} */
	String PRTNDEF = "CICSDefinitionPartitionSet";

	/** {@value} */
	String RQMDEF = "CICSDefinitionRequestModel";

	/** {@value} */
	String SESSDEF = "CICSDefinitionSession";

	/** {@value} */
	String TCPDEF = "CICSDefinitionTCPIPService";

	/** {@value} */
	String TDQDEF = "CICSDefinitionTDQueue";

	/** {@value} */
	String TERMDEF = "CICSDefinitionTerminal";

	/** {@value} */
	String TRANDEF = "CICSDefinitionTransaction";

	/** {@value} */
	String TRNCLDEF = "CICSDefinitionTransactionClass";

	/** {@value} */
	String TSMDEF = "CICSDefinitionTSModel";

	/** {@value} */
	String TYPTMDEF = "CICSDefinitionTypeterm";

	/** {@value} */
	String URIMPDEF = "CICSDefinitionURIMap";

	/** {@value} */
	String WEBSVDEF = "CICSDefinitionWebService";

	/*
	 * CICSPlex SM model names
	 */

	/** {@value} */
	String APPLDEF = "CICSApplicationDefinition";

	/** {@value} */
	String CSGLCGCG = "CICSSystemGroupToSystemGroup";

	/** {@value} */
	String CSGLCGCS = "CICSSystemToSystemGroup";

	/** {@value} */
	String CSYSDEF = "CICSRegionDefinition";

	/** {@value} */
	String CSYSGRP = "CICSRegionGroup";

	/** {@value} */
	String DTRINGRP = "CICSTransactionInGroup";

	/** {@value} */
	String LNKSMSCG = "CICSMonitorSpecificationsToSystemGroup";

	/** {@value} */
	String LNKSMSCS = "CICSMonitorSpecificationsToSystem";

	/** {@value} */
	String LNKSRSCG = "CICSRTASpecificationsToSystemGroup";

	/** {@value} */
	String LNKSRSCS = "CICSRTASpecificationsToSystem";

	/** {@value} */
	String LNKSWSCG = "CICSWLMSpecificationsToSystemGroup";

	/** {@value} */
	String LNKSWSCS = "CICSWLMSpecificationsToSystem";

	/** {@value} */
	String MONDEF = "CICSMonitorDefinition";

	/** {@value} */
	String MONGROUP = "CICSMonitorGroup";

	/** {@value} */
	String MONINGRP = "CICSMonitorResourceInGroup";

	/** {@value} */
	String MONINSPC = "CICSMonitorGroupInSpecification";

	/** {@value} */
	String MONSPEC = "CICSMonitorSpecification";

	/** {@value} */
	String PLATDEF = "CICSPlatformDefinition";

	/** {@value} */
	String RASGNDEF = "CICSResourceAssignmentDefinition";

	/** {@value} */
	String RASINDSC = "CICSResourceAssignmentInDescription";

	/** {@value} */
	String RESDESC = "CICSResourceDescription";

	/** {@value} */
	String RESGROUP = "CICSResourceGroup";

	/** {@value} */
	String RESINDSC = "CICSResourceGroupInDescription";

	/** {@value} */
	String RESINGRP = "CICSResourceInGroup";

	/** {@value} */
	String SYSLINK = "CICSSystemLink";

	/** {@value} */
	String TRANGRP = "CICSTransactionGroup";

	/** {@value} */
	String WLMDEF = "CICSWLMDefinition";

	/** {@value} */
	String WLMGROUP = "CICSWLMGroup";

	/** {@value} */
	String WLMINGRP = "CICSWLMResourceInGroup";

	/** {@value} */
	String WLMINSPC = "CICSWLMGroupInSpecification";

	/** {@value} */
	String WLMSPEC = "CICSWLMSpecification";

	/** {@value} */
	String CMTCMDEF = "CICSCMASToCMASLinkDefinition";

	/** {@value} */
	String CPLEXDEF = "CICSCICSplexDefinition";

	/** {@value} */
	String CPLXCMAS = "CICSCMASInCICSplex";

	/** {@value} */
	String APPLCTN = "CICSApplication";

	/** {@value} */
	String BATCHREP = "CICSBatchrepRequest";

	/** {@value} */
	String CICSPLEX = "CICSCICSplex";

	/** {@value} */
	String CMAS = "CICSCICSManagingAddressSpace";

	/** {@value} */
	String CMASLIST = "CICSCICSManagingAddressSpaceList";

	/** {@value} */
	String CMTCMLNK = "CICSCMASToCMASLink";

	/** {@value} */
	String CMTPMLNK = "CICSCMASToMASLink";

	/** {@value} */
	String EVENT = "CICSRTAEvent";

	/** {@value} */
	String MAS = "CICSManagedRegion";

	/** {@value} */
	String MASSTAT = "CICSManagedRegionStatus";

	/** {@value} */
	String MGMTPART = "CICSManagementPart";

	/** {@value} */
	String PLATFORM = "CICSPlatform";

	/** {@value} */
	String WLMAROUT = "CICSWLMActiveRouter";

	/** {@value} */
	String WLMATAFF = "CICSWLMActiveAffinity";

	/** {@value} */
	String WLMATARG = "CICSWLMTarget";

	/** {@value} */
	String WLMATGRP = "CICSWLMActiveTransactionGroup";

	/** {@value} */
	String WLMATRAN = "CICSWLMActiveTransaction";

	/** {@value} */
	String WLMAWAOR = "CICSWLMActiveAOR";

	/** {@value} */
	String WLMAWDEF = "CICSWLMActiveDefinition";

	/** {@value} */
	String WLMAWORK = "CICSWLMActiveWorkload";

	/** {@value} */
	String WLMAWTOR = "CICSWLMActiveTOR";

	/** {@value} */
	String CSDGROUP = "CICSCSDGroup";
	/** {@value} */
	String CSDINGRP = "CICSCSDResource";
	/** {@value} */
	String CSDLIST = "CICSCSDList";

}
