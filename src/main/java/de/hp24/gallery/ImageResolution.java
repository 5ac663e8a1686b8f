package de.hp24.gallery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One size of a gallery image; the path is relative to the image host's gallery folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageResolution {
	/**
	 * Width and height stay 0 when the response omits them.
	 */
	private int width;
	private int height;
	/**
	 * Relative path, so it has to be joined with the gallery folder of the image host before
	 * loading.
	 */
	private String path;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
