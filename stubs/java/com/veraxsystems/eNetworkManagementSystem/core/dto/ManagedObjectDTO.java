// Stand-in for the host NMS: a managed object of the core.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class ManagedObjectDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
}
