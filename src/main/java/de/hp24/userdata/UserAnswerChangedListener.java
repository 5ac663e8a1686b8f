/*
 * Callback that UserAnswer invokes, passing itself, when it notifies.
 */
package de.hp24.userdata;

public interface UserAnswerChangedListener {

	void onUserAnswerChanged(UserAnswer userAnswer);
}
