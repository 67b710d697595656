// Stand-in for the host NMS: the core as a module sees it.
package com.veraxsystems.eNetworkManagementSystem.module;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

public interface ICoreModule {
	Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long managedObjectId);

	ManagedObjectDTO getManagedObjectById(Long managedObjectId);

	Connection getCoreDatabaseConnection() throws SQLException;

	String getCoreDatabaseType();
}
