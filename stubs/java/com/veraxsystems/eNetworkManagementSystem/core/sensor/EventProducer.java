// Stand-in for the host NMS: a sensor that hands events to the host's event buffer.
package com.veraxsystems.eNetworkManagementSystem.core.sensor;

import java.io.Serializable;

import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.utils.EventBufferWrapper;

public abstract class EventProducer implements Serializable {
	private static final long serialVersionUID = 1L;

	private transient EventBufferWrapper eventBuffer;

	public void setEventBuffer(EventBufferWrapper eventBuffer) {
		this.eventBuffer = eventBuffer;
	}

	protected void addToBuffer(EventDTO event) {
		eventBuffer.add(event);
	}
}
