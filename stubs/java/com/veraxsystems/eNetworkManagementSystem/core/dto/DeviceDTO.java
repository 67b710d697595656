// Stand-in for the host NMS: a device of the core.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class DeviceDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
