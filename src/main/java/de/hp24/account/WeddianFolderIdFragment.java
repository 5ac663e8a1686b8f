package de.hp24.account;

/**
 * Lets a fragment be started with a given folder id.
 */
public interface WeddianFolderIdFragment {

    void startWithWeddianFolderId(String weddianFolderId);
}
