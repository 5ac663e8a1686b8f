/*
 * Marker type with no methods that lets the banner, status and double-tile elements be handled as
 * one type.
 */
package de.hp24.tile;

public interface Element {

}
