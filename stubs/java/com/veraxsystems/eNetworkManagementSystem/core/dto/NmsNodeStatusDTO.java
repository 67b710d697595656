// Stand-in for the host NMS: the saved status of a managed object.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class NmsNodeStatusDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Integer primaryStatus;
	private final Integer simpleStatus;

	public NmsNodeStatusDTO(Integer primaryStatus, Integer simpleStatus) {
		this.primaryStatus = primaryStatus;
		this.simpleStatus = simpleStatus;
	}

	public Integer getPrimaryStatus() { return primaryStatus; }
}
