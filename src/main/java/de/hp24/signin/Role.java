/*
 * Lists the three roles a user can hold.
 */
package de.hp24.signin;

public enum Role {
    OWNER,
    PARTNER,
    SHARED,

}
