/*
 * Tests the FenberenNms module as Launcher loads it into a CoreModule, talking over HTTP to an
 * in-process slave NMS that StandIns starts on a free port. JUnit 4 builds a new instance for
 * every test method, so the constructor gives each test its own slave and data file, and close()
 * tears them down afterwards. Each test builds a managed application with StandIns.application and
 * then checks one area through the module's own calls: plugin metadata, the default parameters,
 * filling URLs in actions, routing through a master's p2p service, the properties rows, and the
 * text returned on failure.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;
import com.veraxsystems.eNetworkManagementSystem.slave.SlaveNms;

import fenberen.bss.enetworkmanagementsystem.modules.action.FenberenNmsActions;
import fenberen.bss.enetworkmanagementsystem.modules.utils.FenberenNmsUtils;

public class FenberenNmsTest {
	private final StandIns standIns;

	public FenberenNmsTest() throws Exception {
		// One info record and two object records; the properties test expects one row per record,
		// with the info row first.
		standIns = new StandIns(
				"info;systemVendor;Fenberen",
				"object;1;router;Core router;rtr;ROUTER;EDGE;4;0",
				"object;2;server;Database server;srv;SERVER;LINUX;2;0");
	}

	/**
	 * Runs after every test, failed ones included, so no slave server or temp file is left behind.
	 */
	@After
	public void close() throws Exception {
		standIns.close();
	}

	@Test
	public void loadRegistersTheSensorAndDiscoversDevices() {
		FenberenNms module = standIns.module;
		assertEquals("Fenberen NMS", module.getPluginName());
		assertArrayEquals(new String[] {"FenberenNmsPlugin.swf", "FenberenNmsPluginLocale.swf", "FenberenNms.png", "FenberenNms-small.png"}, module.getResources());
		assertEquals(FenberenNms.class.getName(), module.getDeviceClass());
		assertEquals("fenberen-nms-module.jar", module.getJarFile());
		// Looks the sensor up by category token, then by sensor name; the cast requires that
		// sensor to implement SelfDescribing.
		SelfDescribing sensor = (SelfDescribing) module.sensorManager.get(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken()).get("Slave NMS monitor");
		ProbingObjectDefinitionDTO definition = sensor.getDefinition("en", 1L, null, false);
		assertEquals("Slave NMS monitor", definition.getName());
		assertEquals(CredentialType.NO_CREDENTIAL, definition.getCredentialType());
		// assertSame checks identity, so the discovered device must point at this exact core
		// object, not an equal copy.
		assertSame(standIns.core, module.discoverDevice("localhost").getCoreReference());
		assertTrue(FenberenNms.pluginFinalize());
	}

	@Test
	public void defaultsAreSixOrderedParameters() {
		List<String> parameters = new ArrayList<String>();
		int order = 0;
		for (ManagedObjectSpecificDataDTO parameter : standIns.module.getMoSpecificData()) {
			// The pre-increment makes the first parameter's expected order 1, not 0.
			assertEquals(++order, parameter.getDataOrder());
			parameters.add(parameter.getCode() + "=" + parameter.getValue());
		}
		// The masterHost default is computed by FenberenNmsUtils at run time, so the expectation
		// calls it too instead of fixing an address; p2p and key default to empty.
		assertEquals(Arrays.asList("slaveHost=%IP%", "slavePort=9400", "p2p=", "masterHost=" + FenberenNmsUtils.getLocalhostIP(), "masterPort=9400", "key="), parameters);
	}

	@Test
	public void openFillsTheParameterValuesIntoTheUrl() {
		// Port 8080 is only written into the URL; the test expects open to return it with no
		// server listening there.
		ManagedApplicationDTO application = standIns.application(1, 8080, StandIns.KEY, "", 9400);
		FenberenNmsActions actions = new FenberenNmsActions(standIns.core);
		assertEquals("http://localhost:8080/nms", actions.open("http://slaveHost:slavePort/nms", FenberenNms.SLAVE_HOST, FenberenNms.SLAVE_PORT, application));
		// "nothing" is not one of the application's parameters, so open must throw; fail() throws
		// an AssertionError, which this RuntimeException catch does not swallow.
		try {
			actions.open("http://slaveHost:nothing/nms", FenberenNms.SLAVE_HOST, "nothing", application);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Cannot execute action: The port is not defined", e.getMessage());
		}
	}

	@Test
	public void testConnectionReachesTheSlave() {
		// port() is the live slave's port, so this connection is expected to succeed.
		ManagedApplicationDTO application = standIns.application(1, standIns.port(), StandIns.KEY, "", 9400);
		assertEquals("Connection was successfully verified.", standIns.testConnection(application));
	}

	@Test
	public void p2pGoesThroughTheMastersP2pService() throws Exception {
		// Starts a second server on the same key and data file to act as the master, on a port the
		// OS picks.
		HttpServer master = SlaveNms.start(0, StandIns.KEY, standIns.data);
		try {
			// With the master's direct service gone and the slave's port closed, success can only
			// come through the master's p2p route (p2p "1").
			master.removeContext("/enetworkmanagementsystem-fds/remoting/RemoteSystemService");
			ManagedApplicationDTO application = standIns.application(1, closedPort(), StandIns.KEY, "1", master.getAddress().getPort());
			assertEquals("Connection was successfully verified.", standIns.testConnection(application));
			// The master reads the same data file, so it gives the same three rows as a direct
			// connection.
			assertEquals(3, standIns.module.loadManagedObjectPropertiesData(application).size());
		} finally {
			// Stops the master in finally, so a failing assertion does not leave it running.
			master.stop(0);
		}
	}

	@Test
	public void propertiesGiveServerInfoAndOneRowPerObject() {
		ManagedApplicationDTO application = standIns.application(1, standIns.port(), StandIns.KEY, "", 9400);
		// Copied into a list so rows can be taken by index; each row is an Object[] of group, an
		// empty string, kind, and a String[] of values.
		List<Object> rows = new ArrayList<Object>(standIns.module.loadManagedObjectPropertiesData(application));
		assertEquals(3, rows.size());
		Object[] info = (Object[]) rows.get(0);
		assertEquals("properties", info[2]);
		String[] values = (String[]) info[3];
		// The info row carries twelve values: the systemVendor value from the data file first, a
		// null second, and the running JVM's java.version at index 9, because the slave runs in
		// this process.
		assertEquals(12, values.length);
		assertEquals("Fenberen", values[0]);
		assertNull(values[1]);
		assertEquals(System.getProperty("java.version"), values[9]);
		// The second object record, "object;2;server;Database server;srv;SERVER;LINUX;2;0", gives
		// name, description, type, subtype and "2"; its first id field, "srv" and the last field
		// do not appear.
		assertArrayEquals(new Object[] {"general", "", "objectProperties", new String[] {"server", "Database server", "SERVER", "LINUX", "2"}}, (Object[]) rows.get(2));
	}

	@Test
	public void failuresComeBackAsText() throws Exception {
		String failed = "Connection verification failed for Fenberen NMS: ";
		// A slave port of "port" fails Integer parsing with the standard NumberFormatException
		// text, and the module appends a period.
		assertEquals(failed + "For input string: \"port\".", standIns.testConnection(standIns.application(1, "port", StandIns.KEY, "", 9400)));
		// closedPort() gives a port with nothing listening, so the connection is refused.
		assertEquals(failed + "java.net.ConnectException: Connection refused.", standIns.testConnection(standIns.application(2, closedPort(), StandIns.KEY, "", 9400)));

		// A key that differs from the slave's makes the slave answer with the access-denied text.
		ManagedApplicationDTO application = standIns.application(3, standIns.port(), "other", "", 9400);
		String refused = "Access denied: the key is not valid for this slave NMS";
		assertEquals(failed + refused + ".", standIns.testConnection(application));
		// On that refusal the properties come back as a single error row of kind "connection"
		// holding the slave's message without the period.
		assertArrayEquals(new String[] {"error", "", "connection", refused}, (Object[]) standIns.module.loadManagedObjectPropertiesData(application).iterator().next());
	}

	/**
	 * Binds port 0 to get a free port from the OS, then try-with-resources closes the socket, so
	 * connecting to that port is expected to be refused.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
