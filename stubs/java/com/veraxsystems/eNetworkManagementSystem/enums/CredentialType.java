// Stand-in for the host NMS: the credential a sensor needs.
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum CredentialType {
	NO_CREDENTIAL
}
