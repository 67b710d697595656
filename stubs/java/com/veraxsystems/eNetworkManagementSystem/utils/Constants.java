// Stand-in for the host NMS: the core's constants.
package com.veraxsystems.eNetworkManagementSystem.utils;

public class Constants {
	public static final Integer INTERNAL_LISTENER = 0;
}
