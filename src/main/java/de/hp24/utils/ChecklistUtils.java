/*
 * Returns the checklist's initial instance name, or Config.DEFAULT_INSTANCE_NAME when that name is
 * null or empty; the checklist itself must be non-null.
 */
package de.hp24.utils;

import de.hp24.schema.Checklist;

public class ChecklistUtils {

    public static String getInitialInstanceName(Checklist checklist) {
        String result = Config.DEFAULT_INSTANCE_NAME;
        if (checklist.getInitialInstance() != null && !checklist.getInitialInstance().isEmpty()) {
            result = checklist.getInitialInstance();
        }
        return result;
    }
}
