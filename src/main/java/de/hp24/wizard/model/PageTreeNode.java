package de.hp24.wizard.model;

import java.util.ArrayList;

/**
 * Interface that defines a node in a tree of pages.
 */
public interface PageTreeNode {
    /**
     * Looks up the page with the given key in this node's subtree.
     *
     * @param key the key whose associated Page is to be returned.
     * @return the page associated with the key, or null.
     */
    Page findByKey(String key);

    /**
     * Appends the pages of the current page sequence to dest.
     */
    void flattenCurrentPageSequence(ArrayList<Page> dest);
}
