/*
 * Names the events an invite can refer to, each with a fixed label string whose getter is marked
 * deprecated.
 */
package de.hp24.data;

public enum EventType {
    VERLOBUNG("Verlobung"),
    POLTERHOCHZEIT("Polterhochzeit"),
    STANDESAMT("Standesamt"),
    KIRCHLICHE_TRAUUNG("Kirchliche Trauung"),
    HOCHZEIT("Hochzeit");

    private String label;

    EventType(String label) {
        this.label = label;
    }

    @Deprecated
    public String getLabel() {
        return label;
    }
}
