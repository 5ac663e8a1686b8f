/*
 * Lets a page fragment fetch its Page from the host activity by key.
 */
package de.hp24.wizard.ui;

import de.hp24.wizard.model.Page;

public interface PageFragmentCallbacks {
    Page getPage(String key);
}
