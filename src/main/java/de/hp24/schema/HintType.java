package de.hp24.schema;

/**
 * Kind of a hint, which decides its icon and category label.
 */
public enum HintType {
	BUDGET, CHECK, LISTITEM, WARNING, WEB
}
