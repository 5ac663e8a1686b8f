package de.hp24.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a checklist. A question may have options, each a checklist of its own that can
 * hold sub-checkpoints. Ordered by item order, then by id, so two checkpoints never collapse into
 * one in a sorted set.
 */
public class Checkpoint implements Comparable<Checkpoint> {

	private String checkpointId;
	private String label;
	private String description;
	private String linkCategory;
	private String linkUrl;
	private String serviceProvider;
	private String serviceProviderSlug;
	private CheckpointType checkpointType;
	private DataType dataType;
	private Boolean optional;
	private int itemOrder;

	private List<Checklist> option = new ArrayList<Checklist>();

	public Checkpoint() {
	}

	@Override
	public int compareTo(Checkpoint another) {
		int result = itemOrder < another.itemOrder ? -1 : (itemOrder == another.itemOrder ? 0 : 1);
		if (result == 0) {
			String id = checkpointId != null ? checkpointId : "";
			result = id.compareTo(another.checkpointId != null ? another.checkpointId : "");
		}
		return result;
	}

	public String getCheckpointId() {
		return checkpointId;
	}

	public void setCheckpointId(String checkpointId) {
		this.checkpointId = checkpointId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Label of the topic this checkpoint links to.
	 */
	public String getLinkCategory() {
		return linkCategory;
	}

	public void setLinkCategory(String linkCategory) {
		this.linkCategory = linkCategory;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public String getServiceProviderSlug() {
		return serviceProviderSlug;
	}

	public void setServiceProviderSlug(String serviceProviderSlug) {
		this.serviceProviderSlug = serviceProviderSlug;
	}

	public CheckpointType getCheckpointType() {
		return checkpointType;
	}

	public void setCheckpointType(CheckpointType checkpointType) {
		this.checkpointType = checkpointType;
	}

	/**
	 * Null for a question with free text and for tasks and headings.
	 */
	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public void setOptional(Boolean optional) {
		this.optional = optional;
	}

	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public List<Checklist> getOption() {
		return option;
	}
}
