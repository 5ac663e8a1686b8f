/*
 * Lists the app's feature areas; NEARBY is marked deprecated.
 */
package de.hp24.data;

public enum AppCategory {
    GAESTE,
    BUDGET,
    GALLERY,
    INVITATION_CARDS,
    WEDDING_DRESS,
    @Deprecated NEARBY
}
