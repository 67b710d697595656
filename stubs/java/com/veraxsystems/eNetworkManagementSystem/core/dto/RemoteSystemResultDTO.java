// Stand-in for the host NMS: what a remote (slave) NMS answers in one call.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;
import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.primitive.AlarmDTOPrimitive;

public class RemoteSystemResultDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Collection<RemoteManagedObjectDTO> objects;
	private Collection<AlarmDTOPrimitive> alarms;
	private Collection<EventDTO> events;

	public RemoteSystemResultDTO(Collection<RemoteManagedObjectDTO> objects, Collection<AlarmDTOPrimitive> alarms, Collection<EventDTO> events) {
		this.objects = objects;
		this.alarms = alarms;
		this.events = events;
	}

	public Collection<RemoteManagedObjectDTO> getObjects() { return objects; }
	public Collection<AlarmDTOPrimitive> getAlarms() { return alarms; }
	public Collection<EventDTO> getEvents() { return events; }
}
