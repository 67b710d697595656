// Stand-in for the host NMS: an event of the core, or of a remote (slave) NMS.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;
import java.util.Date;

public class EventDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long eventId;
	private Long originalEventId;
	private Long parentMO;
	private Long parentChildMO;
	private DeviceDTO parentDevice;
	private Date date;
	private String sourceIP;
	private String sourceDNS;
	private String description;
	private Integer severity;
	private String oid;
	private Integer listenerType;
	private String info;

	public Long getEventId() { return eventId; }
	public void setEventId(Long eventId) { this.eventId = eventId; }
	public Long getOriginalEventId() { return originalEventId; }
	public void setOriginalEventId(Long originalEventId) { this.originalEventId = originalEventId; }
	public Long getParentMO() { return parentMO; }
	public void setParentMO(Long parentMO) { this.parentMO = parentMO; }
	public Long getParentChildMO() { return parentChildMO; }
	public void setParentChildMO(Long parentChildMO) { this.parentChildMO = parentChildMO; }
	public void setParentDevice(DeviceDTO parentDevice) { this.parentDevice = parentDevice; }
	public void setDate(Date date) { this.date = date; }
	public String getSourceIP() { return sourceIP; }
	public void setSourceIP(String sourceIP) { this.sourceIP = sourceIP; }
	public String getSourceDNS() { return sourceDNS; }
	public void setSourceDNS(String sourceDNS) { this.sourceDNS = sourceDNS; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Integer getSeverity() { return severity; }
	public void setSeverity(Integer severity) { this.severity = severity; }
	public void setOid(String oid) { this.oid = oid; }
	public void setListenerType(Integer listenerType) { this.listenerType = listenerType; }
	public void setInfo(String info) { this.info = info; }
}
