package example;

import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.sm.comm.SMConnectionRecord;
import com.ibm.cics.sm.comm.SMConnectionResponse;
import com.ibm.cics.sm.comm.context.Context;
import com.ibm.cics.sm.comm.sm.Activator;
import com.ibm.cics.sm.comm.sm.SMConnection;
import com.ibm.cics.sm.comm.sm.SMResponse;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.internal.runtime.PlatformActivator;
import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Plays CICS Explorer: starts the plug-in as Eclipse does, connects to a CMCI server and lists the records of a
 * resource type.
 *
 * Usage: ConnectExample host port user password [resource type, PROGRAM if none] [context, PLEX1 if none]
 */
public class ConnectExample {

	/** The features of CICS Explorer, offered to the plug-in, with their versions */
	static final Map<String, String> FEATURES = Map.of("com.ibm.cics.core.feature", "5.6.0", "com.ibm.cics.zos.feature", "3.3.0");

	/**
	 * Expects at least host, port, user and password in args[0] to args[3]; with fewer, the array
	 * access throws before anything connects.
	 */
	public static void main(String[] args) throws Exception {
		// start an OSGi framework and the Eclipse runtime in it, then the plug-in
		Framework framework = new EquinoxFactory().newFramework(
				Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(), "osgi.instance.area", "@none"));
		framework.start();
		BundleContext context = framework.getBundleContext();
		new PlatformActivator().start(context);
		// Registered before the plug-in's Activator starts, so the features are offered from the
		// plug-in's start on.
		context.registerService(IBundleGroupProvider.class, new FeatureProvider(), null);
		Activator activator = new Activator();
		activator.start(context);
		try {
			SMConnection connection = new SMConnection();
			connection.setConfiguration(new ConnectionConfiguration(args[0], Integer.parseInt(args[1]), args[2], args[3], false));
			connection.connect();
			try {
				System.out.println("Connected to " + connection.getServerApplID() + " at version " + connection.getVersion());

				String resourceType = args.length > 4 ? args[4] : "PROGRAM";
				SMResponse summary = (SMResponse) connection.get(resourceType, new Context(args.length > 5 ? args[5] : "PLEX1"));
				// Records are numbered from 1 and the third argument is a count, so this fetches
				// every record the summary counted.
				SMConnectionResponse records = connection.fetch(summary.getStub(), 1, summary.getRecordTotal());
				for (int i = 0; i < records.getRecordCount(); i++) {
					System.out.println(records.getRecord(i));
				}
				// After discard the stub is gone on the server, and fetching it again fails.
				connection.discard(summary.getStub());
			} finally {
				// discards what the server still retains
				connection.disconnect();
			}
		} finally {
			// The plug-in is stopped while the framework still runs; the framework then gets up to
			// 10000 ms to stop.
			activator.stop(context);
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	/** Offers the features of CICS Explorer */
	private static class FeatureProvider implements IBundleGroupProvider {

		@Override
		public String getName() {
			return "CICS Explorer";
		}

		@Override
		public IBundleGroup[] getBundleGroups() {
			// The handler answers only getIdentifier and getVersion and returns null for every
			// other method. A method with a primitive return type, such as hashCode, then throws
			// NullPointerException when the null is unboxed.
			return FEATURES.entrySet().stream().map(f -> Proxy.newProxyInstance(IBundleGroup.class.getClassLoader(),
					new Class<?>[] { IBundleGroup.class }, (proxy, method, arguments) -> method.getName().equals("getIdentifier") ? f.getKey()
							: method.getName().equals("getVersion") ? f.getValue() : null)).toArray(IBundleGroup[]::new);
		}
	}
}
