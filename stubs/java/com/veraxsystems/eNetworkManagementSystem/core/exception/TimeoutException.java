// Stand-in for the host NMS: a probe that ran out of time.
package com.veraxsystems.eNetworkManagementSystem.core.exception;

public class TimeoutException extends Exception {
	private static final long serialVersionUID = 1L;
}
