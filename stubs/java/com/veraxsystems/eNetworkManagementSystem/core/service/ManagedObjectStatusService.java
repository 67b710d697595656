// Stand-in for the host NMS: the core's service for the saved statuses of managed objects.
package com.veraxsystems.eNetworkManagementSystem.core.service;

import com.veraxsystems.eNetworkManagementSystem.core.dto.NmsNodeStatusDTO;

public interface ManagedObjectStatusService {
	void saveRemoteObjectStatus(Long moId, Integer primaryStatus, Integer simpleStatus);

	NmsNodeStatusDTO getStatus(Long moId);
}
