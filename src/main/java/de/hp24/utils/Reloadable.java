/*
 * Contract for components that refresh their data when asked.
 */
package de.hp24.utils;

public interface Reloadable {
    void reloadData();
}
