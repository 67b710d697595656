// Stand-in for the host NMS: hands out the core's services by their interface.
package com.veraxsystems.eNetworkManagementSystem.core.utils;

public class RemoteServiceManager {
	private final Object[] services;

	public RemoteServiceManager(Object... services) {
		this.services = services;
	}

	public <T> T get(Class<T> type) {
		for (Object service : services) {
			if (type.isInstance(service)) {
				return type.cast(service);
			}
		}
		return null;
	}
}
