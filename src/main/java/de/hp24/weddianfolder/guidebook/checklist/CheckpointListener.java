/*
 * Callbacks that a checklist view raises for taps on a checkpoint, its checkbox, a topic link, a
 * web link or a service provider search.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import com.google.firebase.database.DatabaseReference;

public interface CheckpointListener {
    void onCheckpointClicked(UserCheckpoint userCheckpoint, DatabaseReference itemRef);
    void onCheckboxClicked(UserCheckpoint userCheckpoint, DatabaseReference itemRef);
    void onLinkTopicIdClicked(String linkId);
    void onLinkUrlClicked(String linkUrl);
    void onServiceProviderSearch(String serviceProviderSlug);
}
