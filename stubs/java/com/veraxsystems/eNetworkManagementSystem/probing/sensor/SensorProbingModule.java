// Stand-in for the host NMS: a sensor that the host's poller probes.
package com.veraxsystems.eNetworkManagementSystem.probing.sensor;

import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.TimeoutException;

public interface SensorProbingModule {
	Float probe(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout,
			boolean discoveryLaunch, boolean acquireSingleSample) throws TimeoutException;

	Map<String, Object> getParams(Long managedObjectId, Map<String, Object> queryContext);

	String validateParam(String paramName, Object paramValue);
}
