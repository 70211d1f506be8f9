/*
 * Plug-in activator that, on start, sets up a logger named after the plug-in ID, records itself as
 * the shared instance, and builds a user-agent string from two installed feature versions, the
 * Java version and the OS name. Static accessors read that shared state: getUserAgentString
 * returns "UNKNOWN" until start has run, while logWarningToEclipse and getDefault depend on the
 * shared instance, which stop clears.
 */
package com.ibm.cics.sm.comm.sm;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2009, 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Public and mutable, but read only in start, so changing it after start leaves the logger
	 * level already set.
	 */
	public static boolean DEBUG_GENERAL = true;

	public static final String PLUGIN_ID = "com.ibm.cics.sm.comm.sm";

	/**
	 * Holds the fallback until start replaces it; stop does not reset it, so the last built string
	 * survives a stop.
	 */
	private static String userAgent = "UNKNOWN";
	
	// The shared instance.
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	private Logger logger;

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		logger = Logger.getLogger(PLUGIN_ID);
		// When set, the logger level is raised to FINER so finer-grained records are kept.
		if (DEBUG_GENERAL)
			logger.setLevel(Level.FINER);
		
		super.start(context);
		// Assigned only after super.start succeeds, so logWarningToEclipse drops messages until
		// this point.
		plugin = this;
		
		// get versions of CICS Explorer and z/OS Explorer and generate a user-agent string
		String cicsExplorerVersion = getFeatureVersion("com.ibm.cics.core.feature");
		String zosExplorerVersion = getFeatureVersion("com.ibm.cics.zos.feature");
		String jreVersion = System.getProperty("java.version", "unknown");
		// Read without a default, so a missing property yields "null" inside the parentheses of
		// the user-agent string.
		String osName = System.getProperty("os.name");
		
		userAgent = "IBM_CICS_Explorer/" + cicsExplorerVersion + " IBM_zOS_Explorer/" + zosExplorerVersion + " JRE/" + jreVersion + " (" + osName + ")";
		
	}
	
	public static String getUserAgentString() {
		return userAgent;
	}

	/**
	 * Scans each provider's bundle groups for an exact identifier match and returns the first
	 * match's version; no providers, or no match in any of them, gives "unknown".
	 */
	private static String getFeatureVersion(String feature) {
		IBundleGroupProvider[] bundleGroupProviders = Platform.getBundleGroupProviders();
		if(bundleGroupProviders != null) {
			for(IBundleGroupProvider provider : bundleGroupProviders) {
				IBundleGroup[] bundleGroups = provider.getBundleGroups();
				for(IBundleGroup group : bundleGroups) {
					if(group.getIdentifier().equals(feature)) {
						return group.getVersion();
					}
				}
			}
			return "unknown";
		}
		else {
			return "unknown";
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {

		// Cleared before super.stop, so warnings logged from here on are silently dropped and
		// getDefault returns null.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Writes a warning to the plug-in's log, once the plug-in has started.
	 */
	public static void logWarningToEclipse(String message, Exception e) {
		if (plugin != null) {
			plugin.getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, message, e));
		}
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		
		return plugin;
	}

}
