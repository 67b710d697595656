// Stand-in for the host NMS: the core's event service.
package com.veraxsystems.eNetworkManagementSystem.core.service;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;

public interface EventService {
	void saveEventList(Collection<EventDTO> events);

	void deleteEventByParentChildMO(Long parentChildMO);
}
