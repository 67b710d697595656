// Stand-in for the host NMS: a sensor that describes itself to the host.
package com.veraxsystems.eNetworkManagementSystem.probing;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

public interface SelfDescribing {
	CredentialType getCredentialType();

	ProbingObjectDefinitionDTO getDefinition(String lang, Long managedObjectId, String address, boolean populateParameters);
}
