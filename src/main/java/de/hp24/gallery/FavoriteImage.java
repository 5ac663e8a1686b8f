/*
 * Holds the user's data for one gallery image: its name and topic URL, fixed at creation, plus a
 * comment and a rating that can be changed. Jackson builds instances through the annotated
 * constructor.
 */
package de.hp24.gallery;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class FavoriteImage {
	private String imageName;
	private String topicUrl;
	private String comment;
	private float rating;

	/**
	 * Because the constructor maps each JSON property by name, Jackson needs neither a no-argument
	 * constructor nor setters for imageName and topicUrl.
	 */
	@JsonCreator
	public FavoriteImage(@JsonProperty("imageName") String imageName, @JsonProperty("topicUrl") String topicUrl,
	                     @JsonProperty("comment") String comment, @JsonProperty("rating") float rating) {
		this.imageName = imageName;
		this.topicUrl = topicUrl;
		this.comment = comment;
		this.rating = rating;
	}

	public String getImageName() {
		return imageName;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
}
