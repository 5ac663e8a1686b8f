/*
 * Pairs up to two topics with their image resource ids for one row of side-by-side tiles. Either
 * topic may be null; hasTile1 and hasTile2 tell a caller which slot is filled before it uses the
 * getters, while the image ids are stored independently of the topics.
 */
package de.hp24.tile;

import de.hp24.schema.Topic;

public class DoubleTileElement implements Element {
    private Topic tile1;
    private Topic tile2;
    private int imageResourceId1;
    private int imageResourceId2;

    public DoubleTileElement(Topic tile1, Topic tile2, int imageResourceId1, int imageResourceId2) {
        this.tile1 = tile1;
        this.tile2 = tile2;
        this.imageResourceId1 = imageResourceId1;
        this.imageResourceId2 = imageResourceId2;
    }

    public boolean hasTile1() {
        return tile1 != null;
    }

    public boolean hasTile2() {
        return tile2 != null;
    }

    public Topic getTile1() {
        return tile1;
    }

    public Topic getTile2() {
        return tile2;
    }

    public int getImageResourceId1() {
        return imageResourceId1;
    }

    public int getImageResourceId2() {
        return imageResourceId2;
    }
}
