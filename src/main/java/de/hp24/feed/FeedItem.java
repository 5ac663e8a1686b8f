package de.hp24.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An article of the blog or the guidebook feed. The category is a comma separated list, created is in
 * epoch milliseconds; content holds the article HTML and is only sent for a single item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedItem {
	/**
	 * With ignoreUnknown, new server fields do not break parsing.
	 */
	private String id;
	private String title;
	private String thumbnail;
	private String category;
	/**
	 * Stays 0 when the feed omits it, as missing fields keep their default.
	 */
	private int readingTime;
	private int words;
	/**
	 * Epoch milliseconds, which need a long.
	 */
	private long created;
	/**
	 * Null for items from a list response, which carries no content.
	 */
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getReadingTime() {
		return readingTime;
	}

	public void setReadingTime(int readingTime) {
		this.readingTime = readingTime;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
