// Stand-in for the host NMS: the core's alarm service.
package com.veraxsystems.eNetworkManagementSystem.core.service;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.AlarmDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

public interface AlarmService {
	Collection<AlarmDTO> getActiveByParentChildMO(Long parentChildMO);

	void storeAlarmList(Collection<AlarmDTO> alarms);

	void saveAlarmList(Collection<AlarmDTO> alarms);

	void save(AlarmDTO alarm);

	void deleteAlarmByParentMO(ManagedObjectDTO parentMO);
}
