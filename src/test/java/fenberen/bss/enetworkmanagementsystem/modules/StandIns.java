/*
 * Gives each test a core, the module Launcher loads into it, and a slave NMS HTTP server that
 * reports the lines of a temporary data file. Field initializers run before the constructor body,
 * so core and module exist before the file is written and the slave starts. write() can replace
 * the file later to change what the slave reports. close() must be called to stop the server and
 * delete the file.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.host.CoreModule;
import com.veraxsystems.eNetworkManagementSystem.host.Launcher;
import com.veraxsystems.eNetworkManagementSystem.slave.SlaveNms;

/**
 * The module loaded by the launcher's code into a core stand-in, watching an in-process slave NMS stand-in.
 */
public class StandIns {
	/**
	 * The key the slave accepts; applications built with any other key get access denied.
	 */
	public static final String KEY = "secret";

	public final CoreModule core = new CoreModule();
	public final FenberenNms module = Launcher.load(core);
	public final Path data;
	public final HttpServer slave;

	public StandIns(String... lines) throws IOException {
		data = Files.createTempFile("slave", ".txt");
		write(lines);
		// Port 0 lets the OS choose a free port; port() reads back the port actually bound.
		slave = SlaveNms.start(0, KEY, data);
	}

	public void write(String... lines) throws IOException {
		Files.write(data, Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	public int port() {
		return slave.getAddress().getPort();
	}

	/**
	 * A managed application; the values go "id, slavePort, key, p2p, masterPort", others keep their defaults.
	 */
	public ManagedApplicationDTO application(long id, Object slavePort, String key, String p2p, int masterPort) {
		Properties properties = new Properties();
		properties.setProperty("id", String.valueOf(id));
		properties.setProperty("instanceName", "slave-" + id);
		properties.setProperty(FenberenNms.SLAVE_HOST, "localhost");
		// slavePort is an Object so that tests can pass a non-numeric string such as "port";
		// String.valueOf writes it unchanged.
		properties.setProperty(FenberenNms.SLAVE_PORT, String.valueOf(slavePort));
		properties.setProperty(FenberenNms.MASTER_HOST, "localhost");
		properties.setProperty(FenberenNms.MASTER_PORT, String.valueOf(masterPort));
		properties.setProperty(FenberenNms.KEY, key);
		properties.setProperty(FenberenNms.P2P, p2p);
		return Launcher.addApplication(core, module, properties);
	}

	public String testConnection(ManagedApplicationDTO application) {
		// Reads back from the core the parameters stored under this application's id and hands
		// them to the module.
		return module.testConnection(core.getManagedApplicationSpecificParameters(application.getId()));
	}

	public void close() throws IOException {
		// The server is stopped before its data file is deleted.
		slave.stop(0);
		Files.delete(data);
	}
}
