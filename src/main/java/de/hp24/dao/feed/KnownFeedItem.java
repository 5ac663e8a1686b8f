package de.hp24.dao.feed;

/**
 * A feed item the user has read or bookmarked, stored in SQLite by its feed id.
 */
public class KnownFeedItem {

	/**
	 * The feed item id and the primary key of known_feed_item.
	 */
	private String id;
	private String title;
	private String category;
	private String thumbnail;
	private int readingTime;
	private int words;
	/**
	 * Time of the last read in epoch millis; also set when the item is bookmarked.
	 */
	private long read;
	/**
	 * Stored as INTEGER 1 or 0. The bookmark list is ordered by read.
	 */
	private boolean favorite;

	/**
	 * No-argument constructor, because KnownFeedItemHandler.mapRow fills a new instance through
	 * the setters.
	 */
	public KnownFeedItem() {
	}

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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

	public long getRead() {
		return read;
	}

	public void setRead(long read) {
		this.read = read;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
