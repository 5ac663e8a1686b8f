/*
 * Enum with two constants, STRING and INTEGER, and no behavior.
 */
package de.hp24.utils;

public enum FieldType {
	STRING, INTEGER
}
