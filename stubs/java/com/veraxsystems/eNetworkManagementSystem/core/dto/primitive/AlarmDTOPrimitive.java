// Stand-in for the host NMS: an alarm as it travels between NMS servers.
package com.veraxsystems.eNetworkManagementSystem.core.dto.primitive;

import java.io.Serializable;
import java.util.Date;

public class AlarmDTOPrimitive implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long alarmId;
	private Long parentMO;
	private String additionalInfo;
	private String annotation;
	private Date assignedOn;
	private String assignedTo;
	private String clearedBy;
	private Date clearedOn;
	private Date date;
	private String description;
	private String eventOID;
	private Integer listenerType;
	private Integer severity;
	private String sourceDNS;
	private Integer status;
	private String ticketId;

	public Long getAlarmId() { return alarmId; }
	public void setAlarmId(Long alarmId) { this.alarmId = alarmId; }
	public Long getParentMO() { return parentMO; }
	public void setParentMO(Long parentMO) { this.parentMO = parentMO; }
	public String getAdditionalInfo() { return additionalInfo; }
	public void setAdditionalInfo(String additionalInfo) { this.additionalInfo = additionalInfo; }
	public String getAnnotation() { return annotation; }
	public void setAnnotation(String annotation) { this.annotation = annotation; }
	public Date getAssignedOn() { return assignedOn; }
	public void setAssignedOn(Date assignedOn) { this.assignedOn = assignedOn; }
	public String getAssignedTo() { return assignedTo; }
	public void setAssignedTo(String assignedTo) { this.assignedTo = assignedTo; }
	public String getClearedBy() { return clearedBy; }
	public void setClearedBy(String clearedBy) { this.clearedBy = clearedBy; }
	public Date getClearedOn() { return clearedOn; }
	public void setClearedOn(Date clearedOn) { this.clearedOn = clearedOn; }
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getEventOID() { return eventOID; }
	public void setEventOID(String eventOID) { this.eventOID = eventOID; }
	public Integer getListenerType() { return listenerType; }
	public void setListenerType(Integer listenerType) { this.listenerType = listenerType; }
	public Integer getSeverity() { return severity; }
	public void setSeverity(Integer severity) { this.severity = severity; }
	public String getSourceDNS() { return sourceDNS; }
	public void setSourceDNS(String sourceDNS) { this.sourceDNS = sourceDNS; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public String getTicketId() { return ticketId; }
	public void setTicketId(String ticketId) { this.ticketId = ticketId; }
}
