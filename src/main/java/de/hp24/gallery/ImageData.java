package de.hp24.gallery;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ImageData {
	private String copyright;
	private String name;

	private String thumbnail;
	private List<ImageResolution> resolutions = new ArrayList<ImageResolution>();

	public ImageData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public List<ImageResolution> getResolutions() {
		return resolutions;
	}

	public void setResolutions(List<ImageResolution> resolutions) {
		this.resolutions = resolutions;
	}

	@JsonIgnore
	public boolean isLandscape() {
		ImageResolution ir = resolutions.get(0);
		return ir.getWidth() > ir.getHeight();
	}
	
	/**
	 * Keeps the resolution with the smallest absolute width difference, and an earlier entry wins
	 * ties. For example, with widths 640 and 1280 and a target of 960, both differ by 320, so 640
	 * stays. Throws on an empty list.
	 */
	public ImageResolution findImageForWidth(int width) {
		ImageResolution knownIr = resolutions.get(0);
		
		for (int x=1; x<resolutions.size(); x++) {
			ImageResolution newIr = resolutions.get(x);
			int diffKnown = Math.abs(knownIr.getWidth() - width);
			int diffNew = Math.abs(newIr.getWidth() - width);
			if (diffNew < diffKnown) {
				knownIr = newIr;
			}
		}		
		return knownIr;
	}
	
	/**
	 * Returns the narrowest resolution, keeping the first one on equal widths. Throws on an empty
	 * list.
	 */
	public ImageResolution findSmallestImage() {
		ImageResolution knownIr = resolutions.get(0);
		for (int x=1; x<resolutions.size(); x++) {
			ImageResolution newIr = resolutions.get(x);
			if (newIr.getWidth() < knownIr.getWidth()) {
				knownIr = newIr;
			}
		}		
		return knownIr;		
	}
	
}
