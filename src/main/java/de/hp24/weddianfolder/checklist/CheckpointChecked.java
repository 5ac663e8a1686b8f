/*
 * Callback for a checkpoint item whose checkbox state changed.
 */
package de.hp24.weddianfolder.checklist;

public interface CheckpointChecked<T>
{
    void onCheckpointChecked(T item, boolean checked);
}
