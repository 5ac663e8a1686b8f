package de.weddian.entity;

/**
 * Paid listing levels of a service provider; a provider without one is a free entry.
 */
public enum EntryType {
    /**
     * Read by name, so the constants must match the backend's text exactly.
     */
    PREMIUM,
    PREMIUMPLUS
}
