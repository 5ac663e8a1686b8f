package de.hp24.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * One hint: a text of a given type, with optional links.
 */
public class Hint {

	private String hintId;
	private int itemOrder;
	private HintType hintType;
	private String text;
	private List<String> url = new ArrayList<String>();

	public Hint() {
	}

	public void setHintId(String hintId) {
		this.hintId = hintId;
	}

	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public void addUrl(String url) {
		this.url.add(url);
	}

	public HintType getHintType() {
		return hintType;
	}

	public void setHintType(HintType hintType) {
		this.hintType = hintType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
