/*
 * Checked exception that carries only a detail message.
 */
package de.hp24.utils;

public class ContentNotFoundException extends Exception {

	public ContentNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
