/*
 * Callback that reverses one completed deletion, handed out by the swipe handlers.
 */
package de.hp24.weddianfolder.budget;

public interface UndoHandler {
    void undo();
}
