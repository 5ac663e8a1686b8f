package de.hp24.schema;

/**
 * Type of the answer to a question; a question without one takes free text.
 */
public enum DataType {
	DATE, NUMBER, CURRENCY
}
