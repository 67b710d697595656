// Stand-in for the host NMS: the primary status of a managed object; a higher index is healthier.
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum PrimaryStatusEnum {
	UNKNOWN(0), DOWN(1), CRITICAL(2), WARNING(3), OK(4);

	private final int index;

	PrimaryStatusEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public static PrimaryStatusEnum resolveValue(int index) {
		for (PrimaryStatusEnum status : values()) {
			if (status.index == index) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
