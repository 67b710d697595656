/*
 * Calls a remote management server over Hessian to fetch server properties, managed objects and a
 * combined result, and maps an object's status to a severity. Each public retrieve method gets a
 * proxy from getService, which builds it on first use and keeps it in a static map keyed by
 * address. In p2p mode the call goes to the master's P2P service, otherwise to the given server's
 * own service. Failures during a call are logged and rethrown as RuntimeException.
 */
package fenberen.bss.enetworkmanagementsystem.modules.utils;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxyFactory;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteSystemResultDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.RemoteSystemService;
import com.veraxsystems.eNetworkManagementSystem.enums.PrimaryStatusEnum;
import com.veraxsystems.eNetworkManagementSystem.mappers.SeverityMapper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.FenberenNms;

/**
 * Functions for retrieving remote objects from enms server
 */
public class FenberenNmsUtils {

	/**
	 * Messages are logged under the FenberenNms logger, not this class.
	 */
	private static final Logger logger = Logger.getLogger(FenberenNms.class);
	
	/*
	 * Service instances cached by "host:port" address
	 */
	private static Map<String, RemoteSystemService> serviceList = new HashMap<>();
	
	public static String getLocalhostIP() {
		String localhost = "";		
		try {
			InetAddress inetLocalhost = InetAddress.getLocalHost();
			localhost = inetLocalhost.getHostAddress();
		} catch (UnknownHostException e) {
			localhost = "0.0.0.0";
		}
		
		return localhost;		
	}
	
	/**
	 * Returns null when no proxy could be built or the server sent no properties; otherwise a
	 * 12-entry array whose slots hold fixed property keys, with null for any key the server did
	 * not send.
	 */
	public static String[] retrieveServerInfo(String host, Integer port, String masterHost, Integer masterPort, String key, String p2p) {
		String[] result = null;
		Map<String, String> properties = null;
		
		try {
			RemoteSystemService service = getService(host, port, masterHost, masterPort, p2p);
			
			if (service != null) {
				properties = service.retrieveServerInfo(host, port, masterHost, masterPort, key);
			}

			if (properties != null) {
				// Callers read the array by index, so existing positions must keep their order.
				result = new String[12];
				result[0] = properties.get("systemVendor");
				result[1] = properties.get("systemVersion");
				result[2] = properties.get("systemBuild");
				result[3] = properties.get("systemServerVersion");
				result[4] = properties.get("systemCoreDatabaseVersion");
				result[5] = properties.get("systemSamplesDatabaseVersion");
				result[6] = properties.get("serverSystem");
				result[7] = properties.get("serverProcessors");
				result[8] = properties.get("serverArch");
				result[9] = properties.get("javaVersion");
				result[10] = properties.get("javaFreeMemory");
				result[11] = properties.get("javaMaxMemory");
			}			
			
			return result;
		} catch (Throwable e) {
			logger.error("Connection error: " + e.getMessage());
			if (e instanceof HessianConnectionException) {
				throw new RuntimeException("Connection to the slave server "
						+ host + " failed.");
			} else {
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Follows the same pattern as retrieveServerInfo, returning the server's object collection or
	 * null when no proxy is available.
	 */
	public static Collection<RemoteManagedObjectDTO> retrieveRemoteObjects(String host, Integer port, String masterHost, Integer masterPort, String key, String p2p) {
		Collection<RemoteManagedObjectDTO> objects = null;
		
		try {
			RemoteSystemService service = getService(host, port, masterHost, masterPort, p2p);
			
			if (service != null) {
				objects = service.retrieveRemoteObjects(host, port, masterHost, masterPort, key);
			}

			return objects;
		} catch (Throwable e) {
			logger.error("Connection error: " + e.getMessage());
			if (e instanceof HessianConnectionException) {
				throw new RuntimeException("Connection to the slave server "
						+ host + " failed.");
			} else {
				throw new RuntimeException(e.getMessage());
			}
		}
	}
	
	/**
	 * Follows the same pattern again, returning the combined result DTO or null when no proxy is
	 * available.
	 */
	public static RemoteSystemResultDTO retrieveRemoteObjectsResult(String host, Integer port, String masterHost, Integer masterPort, String key, String p2p) {
		RemoteSystemResultDTO result = null;
		
		try {
			RemoteSystemService service = getService(host, port, masterHost, masterPort, p2p);
			
			if (service != null) {
				result = service.retrieveRemoteObjectsResult(host, port, masterHost, masterPort, key);
			}

			return result;
		} catch (Throwable e) {
			logger.error("Connection error: " + e.getMessage());
			if (e instanceof HessianConnectionException) {
				throw new RuntimeException("Connection to the slave server "
						+ host + " failed.");
			} else {
				throw new RuntimeException(e.getMessage());
			}
		}		
	}
	
	/**
	 * Returns a cached Hessian proxy; in p2p mode ("1") the master server's
	 * P2P service is used, otherwise the given server's remote service.
	 */
	private static RemoteSystemService getService(String host, Integer port, String masterHost, Integer masterPort, String p2p) {
		
		RemoteSystemService service = null;
		// Only the exact value "1" selects p2p mode; null or any other value uses host and port.
		if (p2p != null && p2p.equals("1")) {
			if (masterHost != null && masterPort != null) {
				// With masterHost "srv" and masterPort 8080 the cache key is "srv:8080". Both
				// branches share one map keyed only by address, so whichever proxy is stored first
				// for an address is the one reused later.
				String address = masterHost + ":" + masterPort.toString();
				service = serviceList.get(address);
				
				// The proxy is created on the first request for an address; if creation fails, the
				// error is logged, nothing is cached and the next call tries again.
				if (service == null) {
					try {
						String url = "http://" + address
								+ "/enetworkmanagementsystem-fds/remoting/P2PSystemService";
						HessianProxyFactory factory = new HessianProxyFactory();
						service = (RemoteSystemService) factory.create(
								RemoteSystemService.class, url);
						serviceList.put(address, service);
					} catch (Throwable e) {
						logger.error("Service proxy error: " + e.getMessage());
						service = null;
					}				
				}				
			}
		} else {
			// A missing host or port yields null without any log entry, which the callers then
			// return as their result.
			if (host != null && port != null) {
				String address = host + ":" + port.toString();
				service = serviceList.get(address);
				
				if (service == null) {
					try {
						String url = "http://" + address
								+ "/enetworkmanagementsystem-fds/remoting/RemoteSystemService";
						HessianProxyFactory factory = new HessianProxyFactory();
						service = (RemoteSystemService) factory.create(
								RemoteSystemService.class, url);
						serviceList.put(address, service);
					} catch (Throwable e) {
						logger.error("Service proxy error: " + e.getMessage());
						service = null;
					}				
				}				
			}
		}
		
		return service;
	}

	
	/**
	 * A positive simple status is used as the severity directly, so simpleStatus 3 gives 3. When
	 * it is zero or negative, the primary status is resolved to an enum and passed to
	 * SeverityMapper. remoteObject must not be null, because its getters are called at once.
	 */
	public static int calculateSeverity(RemoteManagedObjectDTO remoteObject) {
		int result = 0;
		int primaryStatus = remoteObject.getStatus();
		int simpleStatus = remoteObject.getSimpleStatus();
				
		if (simpleStatus > 0) {
			result = simpleStatus;
		} else {
			result = SeverityMapper.getAlarmSeverity(PrimaryStatusEnum.resolveValue(primaryStatus));
		}
		
		return result;
	}	
}
