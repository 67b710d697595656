// Stand-in for the host NMS: maps a primary status to an alarm severity (0 unknown .. 4 OK).
package com.veraxsystems.eNetworkManagementSystem.mappers;

import com.veraxsystems.eNetworkManagementSystem.enums.PrimaryStatusEnum;

public class SeverityMapper {
	public static int getAlarmSeverity(PrimaryStatusEnum status) {
		return status.getIndex();
	}
}
