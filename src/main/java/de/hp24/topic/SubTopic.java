/*
 * Markers for the section header rows in topic detail lists.
 */
package de.hp24.topic;

public enum SubTopic {
	CHECKLIST, HINTS, APPS, GALLERIES, SERVICE_PROVIDER
}
