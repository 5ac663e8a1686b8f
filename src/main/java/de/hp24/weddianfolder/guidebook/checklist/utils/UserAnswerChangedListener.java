/*
 * Callback that a checklist dialog invokes after it has stored a new answer.
 */
package de.hp24.weddianfolder.guidebook.checklist.utils;

public interface UserAnswerChangedListener {
    /**
     * Receives the picked option index, or -1 when the answer is free text.
     */
    void onUserAnswerChanged(int selectedItem);
}
