// Stand-in for the host NMS: what a sensor says of itself.
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

public class ProbingObjectDefinitionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private CredentialType credentialType;
	private String name;
	private String type;

	public CredentialType getCredentialType() { return credentialType; }
	public void setCredentialType(CredentialType credentialType) { this.credentialType = credentialType; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
