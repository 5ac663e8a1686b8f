/*
 * Mutable bean for the result of a version check: a validity flag, a criticality flag and a
 * message, each read and written through a getter and setter.
 */
package de.hp24.utils;

public class VersionResponse {

    private boolean versionValid;
    /**
     * This is boxed, so it stays null when it is never set, while versionValid defaults to false.
     */
    private Boolean versionCritical;
    private String message;

    public boolean isVersionValid() {
        return versionValid;
    }

    public void setVersionValid(boolean versionValid) {
        this.versionValid = versionValid;
    }

    public Boolean getVersionCritical() {
        return versionCritical;
    }

    public void setVersionCritical(Boolean versionCritical) {
        this.versionCritical = versionCritical;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
