/*
 * An ArrayList of ImageData under its own name; it adds no behaviour.
 */
package de.hp24.gallery;

import java.util.ArrayList;

public class ImageDataList extends ArrayList<ImageData> {

    public ImageDataList() {
    }
}
