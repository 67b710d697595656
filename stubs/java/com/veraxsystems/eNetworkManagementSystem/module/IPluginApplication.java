// Stand-in for the host NMS: a module that watches managed applications.
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

public interface IPluginApplication {
	Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject);
}
