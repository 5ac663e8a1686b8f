package de.hp24.schema;

import java.util.TreeSet;

/**
 * A checklist of a topic, or an option of a question (then its checkpoints are the
 * sub-checkpoints of that option). Checkpoints are kept sorted by their item order.
 */
public class Checklist {

	private String checklistId;
	private String label;
	private String description;
	private String image;
	private boolean progress;
	private String initialInstance;
	private String serviceProvider;
	private String serviceProviderSlug;
	private int itemOrder;
	/**
	 * Offset from the wedding date, e.g. "-3m", "-2w" or "-10d".
	 */
	private String deadline;

	private TreeSet<Checkpoint> checkpoint = new TreeSet<Checkpoint>();

	public Checklist() {
	}

	public String getChecklistId() {
		return checklistId;
	}

	public void setChecklistId(String checklistId) {
		this.checklistId = checklistId;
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

	public void setImage(String image) {
		this.image = image;
	}

	public void setProgress(boolean progress) {
		this.progress = progress;
	}

	public String getInitialInstance() {
		return initialInstance;
	}

	public void setInitialInstance(String initialInstance) {
		this.initialInstance = initialInstance;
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

	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public TreeSet<Checkpoint> getCheckpoint() {
		return checkpoint;
	}
}
