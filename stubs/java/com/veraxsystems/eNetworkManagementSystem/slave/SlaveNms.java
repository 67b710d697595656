// Stand-in for a slave NMS server: serves RemoteSystemService over Hessian at the remote and the
// P2P paths (at the P2P path it stands for the master that relays to the slave). It reads its data
// file on every call, one record a line, fields split by ';' ('#' starts a comment):
//   object;ORIGINAL_ID;NAME;DESCRIPTION;ORIGINAL_NAME;TYPE;SUBTYPE;STATUS;SIMPLE_STATUS
//   alarm;ALARM_ID;PARENT_ORIGINAL_ID;SEVERITY;DESCRIPTION;STATUS
//   event;EVENT_ID;PARENT_ORIGINAL_ID;SEVERITY;DESCRIPTION
//   info;KEY;VALUE   (a server-info key such as systemVendor; a key with no record is not sent)
// and refuses a call whose key is not its own.
package com.veraxsystems.eNetworkManagementSystem.slave;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteSystemResultDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.primitive.AlarmDTOPrimitive;
import com.veraxsystems.eNetworkManagementSystem.core.service.RemoteSystemService;

public class SlaveNms implements RemoteSystemService {
	private final String key;
	private final Path dataFile;

	public SlaveNms(String key, Path dataFile) {
		this.key = key;
		this.dataFile = dataFile;
	}

	/**
	 * Starts the server on the loopback address; port 0 takes a free port.
	 */
	public static HttpServer start(int port, String key, Path dataFile) throws IOException {
		HessianSkeleton skeleton = new HessianSkeleton(new SlaveNms(key, dataFile), RemoteSystemService.class);
		HttpHandler handler = exchange -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), out);
				exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
				exchange.sendResponseHeaders(200, out.size());
				exchange.getResponseBody().write(out.toByteArray());
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		};
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/enetworkmanagementsystem-fds/remoting/RemoteSystemService", handler);
		server.createContext("/enetworkmanagementsystem-fds/remoting/P2PSystemService", handler);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], Paths.get(args[2]));
		System.out.println("Slave NMS stand-in listening on " + server.getAddress());
	}

	private List<String[]> records(String kind, String callerKey) {
		if (!key.equals(callerKey)) {
			throw new SecurityException("Access denied: the key is not valid for this slave NMS");
		}
		List<String[]> result = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
				String[] fields = line.split(";", -1);
				if (fields[0].trim().equals(kind)) {
					result.add(fields);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	@Override
	public Map<String, String> retrieveServerInfo(String host, Integer port, String masterHost, Integer masterPort, String key) {
		Map<String, String> info = new LinkedHashMap<String, String>();
		for (String[] record : records("info", key)) {
			info.put(record[1], record[2]);
		}
		Runtime runtime = Runtime.getRuntime();
		info.put("serverSystem", System.getProperty("os.name") + " " + System.getProperty("os.version"));
		info.put("serverProcessors", String.valueOf(runtime.availableProcessors()));
		info.put("serverArch", System.getProperty("os.arch"));
		info.put("javaVersion", System.getProperty("java.version"));
		info.put("javaFreeMemory", String.valueOf(runtime.freeMemory()));
		info.put("javaMaxMemory", String.valueOf(runtime.maxMemory()));
		return info;
	}

	@Override
	public Collection<RemoteManagedObjectDTO> retrieveRemoteObjects(String host, Integer port, String masterHost, Integer masterPort, String key) {
		Collection<RemoteManagedObjectDTO> objects = new ArrayList<RemoteManagedObjectDTO>();
		for (String[] record : records("object", key)) {
			RemoteManagedObjectDTO object = new RemoteManagedObjectDTO();
			object.setOriginalId(Long.valueOf(record[1]));
			object.setName(record[2]);
			object.setDescription(record[3]);
			object.setOriginalName(record[4]);
			object.setOriginalObjectType(record[5]);
			object.setOriginalObjectSubType(record[6]);
			object.setStatus(Integer.valueOf(record[7]));
			object.setSimpleStatus(Integer.valueOf(record[8]));
			objects.add(object);
		}
		return objects;
	}

	@Override
	public RemoteSystemResultDTO retrieveRemoteObjectsResult(String host, Integer port, String masterHost, Integer masterPort, String key) {
		Collection<AlarmDTOPrimitive> alarms = new ArrayList<AlarmDTOPrimitive>();
		for (String[] record : records("alarm", key)) {
			AlarmDTOPrimitive alarm = new AlarmDTOPrimitive();
			alarm.setAlarmId(Long.valueOf(record[1]));
			alarm.setParentMO(Long.valueOf(record[2]));
			alarm.setSeverity(Integer.valueOf(record[3]));
			alarm.setDescription(record[4]);
			alarm.setStatus(Integer.valueOf(record[5]));
			alarms.add(alarm);
		}
		Collection<EventDTO> events = new ArrayList<EventDTO>();
		for (String[] record : records("event", key)) {
			EventDTO event = new EventDTO();
			event.setEventId(Long.valueOf(record[1]));
			event.setParentMO(Long.valueOf(record[2]));
			event.setSeverity(Integer.valueOf(record[3]));
			event.setDescription(record[4]);
			events.add(event);
		}
		return new RemoteSystemResultDTO(retrieveRemoteObjects(host, port, masterHost, masterPort, key), alarms, events);
	}
}
