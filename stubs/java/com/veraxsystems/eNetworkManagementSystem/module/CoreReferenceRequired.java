// Stand-in for the host NMS: a part that the host hands the core to.
package com.veraxsystems.eNetworkManagementSystem.module;

public interface CoreReferenceRequired {
	void setCoreReference(ICoreModule coreReference);

	ICoreModule getCoreReference();
}
