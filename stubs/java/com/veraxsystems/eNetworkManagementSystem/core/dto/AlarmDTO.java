// Stand-in for the host NMS: an alarm of the core, with its local links.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import com.veraxsystems.eNetworkManagementSystem.core.dto.primitive.AlarmDTOPrimitive;

public class AlarmDTO extends AlarmDTOPrimitive {
	private static final long serialVersionUID = 1L;

	private Long originalAlarmId;
	private Long parentChildMO;
	private String sourceIP;
	private DeviceDTO parentDevice;
	private Long eventIdGeneratedBy;
	private Long eventIdClearedBy;

	public Long getOriginalAlarmId() { return originalAlarmId; }
	public void setOriginalAlarmId(Long originalAlarmId) { this.originalAlarmId = originalAlarmId; }
	public Long getParentChildMO() { return parentChildMO; }
	public void setParentChildMO(Long parentChildMO) { this.parentChildMO = parentChildMO; }
	public String getSourceIP() { return sourceIP; }
	public void setSourceIP(String sourceIP) { this.sourceIP = sourceIP; }
	public void setParentDevice(DeviceDTO parentDevice) { this.parentDevice = parentDevice; }
	public void setEventIdGeneratedBy(Long eventIdGeneratedBy) { this.eventIdGeneratedBy = eventIdGeneratedBy; }
	public void setEventIdClearedBy(Long eventIdClearedBy) { this.eventIdClearedBy = eventIdClearedBy; }
}
