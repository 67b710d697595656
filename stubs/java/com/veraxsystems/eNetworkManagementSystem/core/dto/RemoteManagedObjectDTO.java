// Stand-in for the host NMS: an object of a remote (slave) NMS, and its local copy (DTYPE 19).
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class RemoteManagedObjectDTO extends ManagedObjectDTO {
	private static final long serialVersionUID = 1L;

	private Long parentId;
	private Long originalId;
	private String name;
	private String description;
	private String originalName;
	private String originalObjectType;
	private String originalObjectSubType;
	private Integer status;
	private Integer simpleStatus;

	public Long getParentId() { return parentId; }
	public void setParentId(Long parentId) { this.parentId = parentId; }
	public Long getOriginalId() { return originalId; }
	public void setOriginalId(Long originalId) { this.originalId = originalId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getOriginalName() { return originalName; }
	public void setOriginalName(String originalName) { this.originalName = originalName; }
	public String getOriginalObjectType() { return originalObjectType; }
	public void setOriginalObjectType(String originalObjectType) { this.originalObjectType = originalObjectType; }
	public String getOriginalObjectSubType() { return originalObjectSubType; }
	public void setOriginalObjectSubType(String originalObjectSubType) { this.originalObjectSubType = originalObjectSubType; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Integer getSimpleStatus() { return simpleStatus; }
	public void setSimpleStatus(Integer simpleStatus) { this.simpleStatus = simpleStatus; }
}
