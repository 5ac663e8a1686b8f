package de.hp24.schema;

import de.hp24.data.AppCategory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One topic of the guide with its checklists and hint lists. Images are drawable names.
 */
public class Topic {

	private String topicId;
	private String label;
	private String description;
	private String image;
	private String headerImage;
	private String categorySlug;
	private int itemOrder;
	private AppCategory appCategory;

	private Collection<Checklist> checklist = new ArrayList<Checklist>();
	private Collection<Hintlist> hintlist = new ArrayList<Hintlist>();

	public Topic() {
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getCategorySlug() {
		return categorySlug;
	}

	public void setCategorySlug(String categorySlug) {
		this.categorySlug = categorySlug;
	}

	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public AppCategory getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(AppCategory appCategory) {
		this.appCategory = appCategory;
	}

	public Collection<Checklist> getChecklist() {
		return checklist;
	}

	public Collection<Hintlist> getHintlist() {
		return hintlist;
	}
}
