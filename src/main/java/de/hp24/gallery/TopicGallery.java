package de.hp24.gallery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A built-in gallery from res/raw/gallery. topicId may name several topics (it is matched with
 * contains); url is the gallery's folder relative to Config.GALLERY_BASE_URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicGallery implements Comparable<TopicGallery> {
	private String id;
	private String topicId;
	private String name;
	private String description;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Galleries of a topic are listed by name.
	 */
	@Override
	public int compareTo(TopicGallery other) {
		return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
	}
}
