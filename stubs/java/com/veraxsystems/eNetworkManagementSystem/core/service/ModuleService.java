// Stand-in for the host NMS: the core as module actions see it.
package com.veraxsystems.eNetworkManagementSystem.core.service;

public interface ModuleService {
}
