/*
 * Lists the possible states of an invitation: planned, invited, accepted and rejected.
 */
package de.hp24.data;

public enum InviteStatus {
    PLANNED,
    INVITED,
    ACCEPTED,
    REJECTED
}
