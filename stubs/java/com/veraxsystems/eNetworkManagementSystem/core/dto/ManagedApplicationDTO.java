// Stand-in for the host NMS: a managed application, the managed object a module watches.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class ManagedApplicationDTO extends ManagedObjectDTO {
	private static final long serialVersionUID = 1L;

	private final String instanceName;

	public ManagedApplicationDTO(Long id, String instanceName) {
		setId(id);
		this.instanceName = instanceName;
	}

	public String getInstanceName() { return instanceName; }
}
