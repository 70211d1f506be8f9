/*
 * Parses a CICS System Management XML response with SAX and turns it into an SMResponse, or into
 * the exception that matches the region's feedback. The parser calls startElement once per
 * element: the response element sets the connect version, the result summary sets the codes and
 * sizes the record array, feedback and installerror elements collect error details, and each model
 * element fills the next record slot. endDocument builds the SMResponse only when the response
 * code passes isOK. getResponse must be called after parsing: it returns that response, or throws
 * an exception chosen by the feedback action when no response was built.
 */
package com.ibm.cics.sm.comm.sm.internal;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.sm.comm.CreateException;
import com.ibm.cics.sm.comm.ErrorCodes;
import com.ibm.cics.sm.comm.IContext;
import com.ibm.cics.sm.comm.IResourceErrorCode;
import com.ibm.cics.sm.comm.InstallError;
import com.ibm.cics.sm.comm.InstallException;
import com.ibm.cics.sm.comm.SMUpdateException;
import com.ibm.cics.sm.comm.SystemManagerConnectionException;
import com.ibm.cics.sm.comm.sm.SMConnectionException;
import com.ibm.cics.sm.comm.sm.SMResponse;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX default parser handler for a CICS System Management response document. An instance of this
 * class is passed to the parsers parse() method, and the SMResponse object is derived from what
 * gets added to this handler.
 * 
 * The CICS System Manager response may be processed as:
 * <ul>
 * <li>a summary response containing the metadata and no records (if no displayed record count
 * is given), or</li>
 * <li>a response containing the metadata and an array of records</li>
 * </ul>
 */
class SMResponseHandler extends DefaultHandler
{
    
    static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Software " //$NON-NLS-1$ 
            + "5655-Y04 " //$NON-NLS-1$
            + "(c) Copyright Acme Software 2009, 2015 All Rights Reserved. " //$NON-NLS-1$ 
            + "US Government Users Restricted Rights - " //$NON-NLS-1$ 
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with Acme Software."; //$NON-NLS-1$
    
    /**
     * Normalization factory to use with CICS TS 4.1
     */
    private static INormalizerFactory cmci41NormalizerFactory =
        new CMCI41NormalizerFactory();
    
    /**
     * Normalization factory to use with CICS TS 4.2
     */
    private static INormalizerFactory cmci42NormalizerFactory =
        new CMCI42NormalizerFactory();
    
    /**
     * Feedback attribute whose value, such as CREATE, INSTALL or UPDATE, selects which exception
     * getResponse throws.
     */
    public static final String ATT_ACTION = "action"; //$NON-NLS-1$
    
    /**
     * Matched as a prefix, so every feedback attribute whose name starts with this text, for
     * example attribute1 and attribute2, adds its value to attributeNames.
     */
    public static final String ATT_ATTRIBUTE = "attribute"; //$NON-NLS-1$
    
    public static final String TAG_INSTALL_ERROR = "installerror"; //$NON-NLS-1$
    
    /**
     * SAX SMResponse actions
     */
    public static final String ACTION_CREATE = "CREATE"; //$NON-NLS-1$
    
    public static final String ACTION_UPDATE = "UPDATE"; //$NON-NLS-1$
    
    public static final String ACTION_INSTALL = "INSTALL"; //$NON-NLS-1$
    
    /**
     * Default action when no feedback element sets one, so getResponse skips the create, install
     * and update branches and throws SMConnectionException instead.
     */
    public static final String ACTION_NONE = ""; //$NON-NLS-1$
    
    /**
     * SAX SMResponse attribute names
     */
    public static final String ATT_CACHE_TOKEN = "cachetoken"; //$NON-NLS-1$
    
    public static final String ATT_FUNCTION = "api_function"; //$NON-NLS-1$
    
    public static final String ATT_REASON = "api_response2"; //$NON-NLS-1$
    
    public static final String ATT_RECORD_COUNT = "recordcount"; //$NON-NLS-1$
    
    public static final String ATT_RESPONSE = "api_response1"; //$NON-NLS-1$
    
    public static final String ATT_REGION_NAME = "eyu_cicsname"; //$NON-NLS-1$
    
    private static final String ATT_CONNECT_VERSION = "connect_version"; //$NON-NLS-1$
    
    public static final String ATT_ERROR_CODE = "errorcode"; //$NON-NLS-1$
    
    public static final String ATT_RESP = "resp"; //$NON-NLS-1$
    
    public static final String ATT_RESP1_NAME = "resp_alt"; //$NON-NLS-1$
    
    public static final String ATT_RESP2 = "resp2"; //$NON-NLS-1$
    
    public static final String ATT_EIB_FUNCTION = "eibfn"; //$NON-NLS-1$
    
    public static final String ATT_EIB_FUNCTION_NAME = "eibfn_alt"; //$NON-NLS-1$
    
    public static final String ATT_SUCCESS_COUNT = "successcount"; //$NON-NLS-1$
    
    public static final String TAG_FEEDBACK = "feedback"; //$NON-NLS-1$
    
    public static final String TAG_RESULT_SUMMARY = "resultsummary"; //$NON-NLS-1$
    
    private static final String TAG_RESPONSE = "response"; //$NON-NLS-1$
    
    /**
     * Numeric connect version from the response element, with any leading V removed; 0 when the
     * attribute is absent. getNormalizerFactory reads it for every record.
     */
    private int connectVersion;
    
    /**
     * The type of the resources
     */
    private final String resourceType;
    
    private final String modelName;
    
    private IContext context;
    
    private String cacheToken;
    
    /**
     * Codes from the result summary; checkResponseNOTPERMIT may rewrite them before endDocument
     * tests response with isOK.
     */
    private int response, reason;
    
    private int recordTotal;
    
    /**
     * Stays 0 when the summary has no displayed_recordcount, which also leaves records null and
     * leads endDocument to a summary response.
     */
    private int displayedRecordCount = 0;
    
    /**
     * -1 marks that the summary carried no successcount attribute.
     */
    private int successCount = -1;
    
    private IResourceErrorCode errorCode;
    
    private int resp1;
    
    private String resp1Name;
    
    private int resp2;
    
    /**
     * Last action value seen in any feedback element; getResponse compares it with the ACTION_
     * constants.
     */
    private String action = ACTION_NONE;
    
    private String eibFunction;
    
    private String eibFunctionName;
    
    /**
     * Attribute values collected from all feedback elements in document order; install errors use
     * only the first one.
     */
    private List<String> attributeNames = new ArrayList<String>();
    
    private List<InstallError> installErrors = new ArrayList<InstallError>();
    
    /**
     * Sized from displayed_recordcount and filled in document order by model and formaterror
     * elements; slots that are never reached stay null and are passed on as nulls.
     */
    private SMRecord[] records;
    
    /**
     * Index of the next free slot in records, advanced by both model records and format errors.
     */
    private int recordIndex;
    
    /**
     * Set only by endDocument when the response code passes isOK; a null value tells getResponse
     * to throw.
     */
    private SMResponse smResponse;
    
    private URL url;
    
    private DebugInputStream debugInputStream;
    
    /**
     * Set when a formaterror element is met; getResponse then throws even though a response was
     * built.
     */
    private boolean formatError = false;
    
    /**
     * Supplies a local cache token when the result summary gives none.
     */
    private Random random = new Random();
    
    private static final Debug debug = new Debug(SMResponseHandler.class);
    
    /**
     * Create an initialized handler.
     * 
     * @param resourceType the type of the records expected in the response
     * @param context the context requested
     * @param stream
     * @param url url. For diagnosis only
     */
    public SMResponseHandler(String resourceType, String modelName, IContext context, InputStream stream, URL url)
    {
        super();
        this.resourceType = resourceType;
        this.context = context;
        this.modelName = modelName;
        this.url = url;
        // The incoming stream is wrapped at once, so debugInputStream is never null when the error
        // handlers or endDocument log it.
        debugInputStream = new DebugInputStream(stream);
    }
    
    /**
     * Replaces the wrapper made by the constructor; later logging and getInputStream use the new
     * wrapper.
     */
    public InputStream getDebugInputStream(InputStream stream)
    {
        debugInputStream = new DebugInputStream(stream);
        
        return debugInputStream;
    }
    
    /**
     * Returns the current wrapper, so the parser should read from this stream for the logged
     * stream to be the one that was parsed.
     */
    public InputStream getInputStream()
    {
        return debugInputStream;
    }
    
    /**
     * Answer CICS System Manager response instance.
     * 
     * @throws SystemManagerConnectionException
     */
    public SMResponse getResponse()
        throws SystemManagerConnectionException
    {
        // A null response means either endDocument found a code other than the one isOK accepts,
        // or parsing never reached endDocument.
        if (smResponse == null)
        {
            if (action.equals(ACTION_CREATE))
            {
                throw new CreateException(resourceType, response, reason, resp1Name, resp2, errorCode, attributeNames, eibFunctionName);
            }
            else if (action.equals(ACTION_INSTALL))
            {
                // Install exceptions take only the first collected attribute name, or an empty
                // string when there is none.
                String attribute = attributeNames.isEmpty() ? "" : attributeNames.get(0);
                throw new InstallException(action, response, reason, errorCode, attribute, installErrors, eibFunctionName);
            }
            else if (action.equals(ACTION_UPDATE))
            {
                // Each collected attribute name becomes its own Error entry, and all entries get
                // the same errorCode text.
                SMUpdateException updateException = new SMUpdateException(url, resourceType, null, response, reason, resp1Name, resp2, eibFunctionName);
                for (String attributeName : attributeNames)
                {
                    SMUpdateException.Error error = updateException.createError();
                    error.addAttributeName(attributeName, resourceType);
                    error.setServerResponse(String.valueOf(errorCode));
                }
                throw updateException;
            }
            else if (attributeNames.isEmpty())
            {
                // With no attribute names the exception carries the URL for diagnosis; otherwise
                // it carries the error code and attribute list.
                throw new SMConnectionException(resourceType, url, response, reason, eibFunctionName, resp1, resp1Name, resp2);
            }
            else
            {
                throw new SMConnectionException(resourceType, response, reason, eibFunctionName, resp1, resp1Name, resp2, errorCode, attributeNames);
            }
        }
        else if (formatError)
        {
            // A format error is reported only when a response was built; a failed response code
            // takes the branch above first.
            throw new SMConnectionException("Format error encountered processing data");
        }
        
        return smResponse;
    }
    
    /**
     * Handler for <code>startElement</code> SAX events. Initialize the {@link SMResponse}
     * attributes, and the {@link SMRecord} objects
     */
    public void startElement(String uri, String localName, String name, Attributes attributes)
        throws SAXException
    {
        // Parse data from the attributes of response element
        if (name.equals(TAG_RESPONSE))
        {
            // Only the qualified name is compared, so the element must appear without a namespace
            // prefix.
            String attConnectVersion = attributes.getValue(ATT_CONNECT_VERSION);
            
            if (attConnectVersion != null && attConnectVersion.startsWith("V"))
            {
                // ignore V in V420.
                attConnectVersion = attConnectVersion.substring(1);
            }
            
            // without a connect version the default normalizer applies
            connectVersion = attConnectVersion == null ? 0 : Integer.valueOf(attConnectVersion);
        }
        else if (name.equals(TAG_RESULT_SUMMARY))
        {
            // Pick up the result summary attribute values
            response = Integer.valueOf(attributes.getValue(ATT_RESPONSE));
            // response, reason and recordcount are read with no null check, so a summary missing
            // any of them makes Integer.valueOf throw NumberFormatException.
            reason = Integer.valueOf(attributes.getValue(ATT_REASON));
            
            String recordCountValue = attributes.getValue("displayed_recordcount");
            
            if (recordCountValue != null)
            {
                displayedRecordCount = Integer.valueOf(recordCountValue);
                // The array is sized once here; model and formaterror elements then fill it
                // through recordIndex.
                records = new SMRecord[displayedRecordCount];
            }
            
            String successCountValue = attributes.getValue(ATT_SUCCESS_COUNT);
            
            if (successCountValue != null)
            {
                successCount = Integer.valueOf(successCountValue);
            }
            
            recordTotal = Integer.valueOf(attributes.getValue(ATT_RECORD_COUNT));
            
            //check for 'NOTPERMIT, USRID' condition
            checkResponseNOTPERMIT();
            
            cacheToken = attributes.getValue(ATT_CACHE_TOKEN);
            
            if (cacheToken == null)
            {
                // allocate cache ID locally
                cacheToken = String.valueOf(random.nextInt());
                debug.event("startElement", cacheToken);
            }
            
            debug.event("startElement", name, Integer.valueOf(response), Integer.valueOf(reason), Integer.valueOf(displayedRecordCount), Integer.valueOf(recordTotal), Integer.valueOf(successCount), records);
        }
        else if (name.equals(TAG_FEEDBACK))
        {
            //region returned information in response to an action or update - collect it
            
            Iterable<String> iterableAttributes = new Iterable<String>()
            {
            
                public Iterator<String> iterator()
                {
                    return new Iterator<String>()
                    {
                    
                        private int index = 0;
                        
                        public String next()
                        {
                            return attributes.getQName(index++);
                        }
                        
                        public void remove()
                        {
                            throw new UnsupportedOperationException();
                        }
                        
                        public boolean hasNext()
                        {
                            if (index < attributes.getLength())
                            {
                                return true;
                            }
                            else
                            {
                                return false;
                            }
                        }
                        
                    };
                }
                
            };

            // Walks the attributes by index through qualified names; remove is not supported.
            for (String attributeName : iterableAttributes)
            {
                String attributeValue = attributes.getValue(attributeName);
                
                if (attributeName.equals(ATT_ERROR_CODE))
                {
                    // The numeric errorcode is mapped to an IResourceErrorCode for this resource
                    // type through ErrorCodes.
                    this.errorCode = ErrorCodes.findErrorCodeByNumber(resourceType, Integer.valueOf(attributeValue));
                }
                else if (attributeName.equals(ATT_RESP))
                {
                    this.resp1 = Integer.valueOf(attributeValue);
                }
                else if (attributeName.equals(ATT_RESP1_NAME))
                {
                    resp1Name = attributeValue;
                }
                else if (attributeName.equals(ATT_RESP2))
                {
                    this.resp2 = Integer.valueOf(attributeValue);
                }
                else if (attributeName.equals(ATT_ACTION))
                {
                    action = attributeValue;
                }
                else if (attributeName.startsWith(ATT_ATTRIBUTE))
                {
                    // Values are appended and never replaced, so repeated feedback elements add to
                    // the same list.
                    attributeNames.add(attributeValue);
                }
                else if (attributeName.equals(ATT_EIB_FUNCTION))
                {
                    eibFunction = attributeValue;
                }
                else if (attributeName.equals(ATT_EIB_FUNCTION_NAME))
                {
                    eibFunctionName = attributeValue;
                }
            }
            
            debug.event("startElement", name, this.errorCode, Integer.valueOf(this.resp1), Integer.valueOf(this.resp2), action, eibFunction);
        }
        else if (name.equals(TAG_INSTALL_ERROR))
        {
            //region returned information about a failed install - collect it
            
            Iterable<String> iterableAttributes = new Iterable<String>()
            {
                
                public Iterator<String> iterator()
                {
                    return new Iterator<String>()
                    {
                        
                        private int index = 0;
                        
                        public String next()
                        {
                            return attributes.getQName(index++);
                        }
                        
                        public void remove()
                        {
                            throw new UnsupportedOperationException();
                        }
                        
                        public boolean hasNext()
                        {
                            if (index < attributes.getLength())
                            {
                                return true;
                            }
                            else
                            {
                                return false;
                            }
                        }
                        
                    };
                }
                
            };
            // These locals start again for each installerror element, so one element's values
            // never carry into the next.
            String regionName = null;
            String installFunctionName = null;
            int errorCode = 0;
            String resp1 = null;
            int resp2 = 0;
            
            for (String attributeName : iterableAttributes)
            {
                String attributeValue = attributes.getValue(attributeName);
                
                if (attributeName.equals(ATT_REGION_NAME))
                {
                    regionName = attributeValue;
                }
                else if (attributeName.equals(ATT_ERROR_CODE))
                {
                    errorCode = Integer.valueOf(attributeValue);
                }
                else if (attributeName.equals(ATT_RESP1_NAME))
                {
                    resp1 = attributeValue;
                }
                else if (attributeName.equals(ATT_RESP2))
                {
                    resp2 = Integer.valueOf(attributeValue);
                }
                else if (attributeName.equals(ATT_EIB_FUNCTION_NAME))
                {
                    installFunctionName = attributeValue;
                }
            }
            
            InstallError installError;
            // If eibfn_alt is present, the error records the function name, resp_alt and resp2;
            // otherwise it keeps only the region name and numeric error code.
            if (installFunctionName != null)
            {
                installError = new InstallError(regionName, installFunctionName, resp1, resp2);
            }
            else
            {
                installError = new InstallError(regionName, errorCode);
            }
            installErrors.add(installError);
            debug.event("startElement", installError);
        }
        else if (name.equalsIgnoreCase(modelName))
        { // If model record type
            // Create a new record instance
            SMRecord record = new SMRecord(getNormalizerFactory(), resourceType, attributes, context);
            debug.event("startElement", name, Integer.valueOf(recordIndex), record);
            // Assumes the summary came first and gave displayed_recordcount, since the slot is
            // written into the array sized there.
            records[recordIndex++] = record;
        }
        else if (name.equals("formaterror"))
        {
            // Trace the format error element and leave an empty record slot
            debug.event("startElement", name);
            traceElementNoChildren(name, attributes);
            
            // The slot is filled with null so that later records keep their positions in the
            // array.
            records[recordIndex++] = null;
            formatError = true;
            
        }
        else
        {
            debug.event("startElement", name);
        }
    }
    
    /**
     * Treat a 'NOTPERMIT, USRID' response that still returned records as a partial result:
     * after checking conditions, the response is converted to a normal response.
     */
    private void checkResponseNOTPERMIT()
    {
        // Example: response 1031, reason 1345 and displayed count 3 become 1024 and 0, so
        // endDocument builds a records response of 3 entries instead of leaving getResponse to
        // throw.
        if (response == 1031
            && reason == 1345
            && displayedRecordCount > 0)
        {
            debug.warning("checkResponseNOTPERMIT", "'NOTPERMIT, USRID' partial response - " + displayedRecordCount + " results returned");
            
            response = 1024;
            reason = 0;
        }
    }
    
    private INormalizerFactory getNormalizerFactory()
    {
        // Example: 420 or above selects the 4.2 factory; 0 (no attribute) or 410 selects the 4.1
        // factory.
        if (connectVersion != 0 && connectVersion >= 420)
        {
            return cmci42NormalizerFactory;
        }
        else
        {
            return cmci41NormalizerFactory;
        }
    }
    
    /**
     * Trace out empty element. Note: does not escape values.
     */
    private void traceElementNoChildren(String name, Attributes attributes)
    {
        // Builds a one-line form such as <formaterror a="x" b="y" /> for the trace only; values go
        // in unescaped.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('<');
        stringBuilder.append(name);
        stringBuilder.append(' ');
        
        for (int i = 0; i < attributes.getLength(); i++)
        {
            stringBuilder.append(attributes.getQName(i));
            stringBuilder.append('=');
            stringBuilder.append('"');
            stringBuilder.append(attributes.getValue(i));
            stringBuilder.append('"');
            stringBuilder.append(' ');
        }
        stringBuilder.append('/');
        stringBuilder.append('>');
        
        debug.event("traceElementNoChildren", stringBuilder.toString());
    }
    
    /**
     * Override of endDocument to build the response once the whole document has been parsed.
     */
    @Override
    public void endDocument()
        throws SAXException
    {
        debug.enter("endDocument", this);
        
        // Only the code accepted by isOK leads to a response; any other code leaves smResponse
        // null so getResponse throws from the collected feedback.
        if (isOK(response))
        {
            if (records == null)
            {
                // Create a summary response when no records were listed
                smResponse = SMResponse.summary(cacheToken, resourceType, recordTotal, context);
            }
            else
            {
                // Arrays.asList wraps the array without copying it, so any unfilled or
                // format-error slots appear as null entries in the list.
                smResponse = SMResponse.records(cacheToken, resourceType, Arrays.asList(records), context);
            }
            
            debug.event("endDocument", smResponse);
        }
        else
        {
            debug.event("endDocument", debugInputStream);
        }
        
        debug.exit("endDocument");
    }
    
    protected boolean isOK(int response)
    {
        // 1024 is the only response value accepted; checkResponseNOTPERMIT can produce it from a
        // partial result.
        if (response == 1024)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Override of SAX error handler to report the error to trace
     */
    @Override
    public void error(SAXParseException e)
        throws SAXException
    {
        // Only logs the exception with the wrapped stream and does not rethrow, so the handler
        // itself does not stop the parse.
        debug.warning("error", e, debugInputStream.toString());
    }
    
    @Override
    public void fatalError(SAXParseException e)
        throws SAXException
    {
        // Logs like error and does not rethrow; smResponse then stays null unless endDocument
        // still runs with an accepted code.
        debug.warning("fatalError", e, debugInputStream.toString());
    }
    
}
