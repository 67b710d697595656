// Stand-in for the host NMS: the core's general failure, unchecked.
package com.veraxsystems.eNetworkManagementSystem.core.exception;

public class VxGeneralException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public VxGeneralException(String message) {
		super(message);
	}
}
