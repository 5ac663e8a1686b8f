package de.hp24.schema;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of hints of a topic.
 */
public class Hintlist {

	private String hintlistId;
	private String label;
	private String description;
	private String image;
	private int itemOrder;

	private Collection<Hint> hint = new ArrayList<Hint>();

	public Hintlist() {
	}

	public String getHintlistId() {
		return hintlistId;
	}

	public void setHintlistId(String hintlistId) {
		this.hintlistId = hintlistId;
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

	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public Collection<Hint> getHint() {
		return hint;
	}
}
