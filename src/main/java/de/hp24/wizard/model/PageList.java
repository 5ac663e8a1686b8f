/*
 * Holds a wizard's pages in order and serves as the root of the page tree by passing lookups and
 * flattening on to each child.
 */
package de.hp24.wizard.model;

import java.util.ArrayList;

/**
 * The pages of a wizard, in order.
 */
public class PageList extends ArrayList<Page> implements PageTreeNode {

    public PageList(Page... pages) {
        for (Page page : pages) {
            add(page);
        }
    }

    @Override
    public Page findByKey(String key) {
        // Children are searched in list order, so with duplicate keys the first match wins; an
        // empty list gives null.
        for (Page childPage : this) {
            Page found = childPage.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        for (Page childPage : this) {
            childPage.flattenCurrentPageSequence(dest);
        }
    }
}
