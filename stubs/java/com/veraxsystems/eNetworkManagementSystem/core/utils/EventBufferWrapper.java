// Stand-in for the host NMS: the buffer that keeps the events sensors produce.
package com.veraxsystems.eNetworkManagementSystem.core.utils;

import java.util.ArrayList;
import java.util.List;

import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;

public class EventBufferWrapper {
	private final List<EventDTO> events = new ArrayList<EventDTO>();

	public synchronized void add(EventDTO event) {
		events.add(event);
	}

	public synchronized List<EventDTO> getEvents() {
		return new ArrayList<EventDTO>(events);
	}
}
