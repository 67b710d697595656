// Stand-in for the host NMS: the service one NMS server offers another over Hessian.
package com.veraxsystems.eNetworkManagementSystem.core.service;

import java.util.Collection;
import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteSystemResultDTO;

public interface RemoteSystemService {
	Map<String, String> retrieveServerInfo(String host, Integer port, String masterHost, Integer masterPort, String key);

	Collection<RemoteManagedObjectDTO> retrieveRemoteObjects(String host, Integer port, String masterHost, Integer masterPort, String key);

	RemoteSystemResultDTO retrieveRemoteObjectsResult(String host, Integer port, String masterHost, Integer masterPort, String key);
}
