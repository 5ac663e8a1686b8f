/*
 * Callback through which a dialog hands its entry back to the caller.
 */
package de.hp24.budget;

public interface DialogFinishedListener<T> {

    void onDialogFinished(T data);
}
