/*
 * Carries the paired tile rows produced by TileLoader and offers them either as rows or flattened
 * into single topics.
 */
package de.hp24.tile;

import de.hp24.schema.Topic;

import java.util.ArrayList;
import java.util.List;

public class TilesWithDrawables {

    private List<DoubleTileElement> doubleTileElements;

	public TilesWithDrawables(List<DoubleTileElement> doubleTileElements) {
		this.doubleTileElements = doubleTileElements;
	}

    public List<DoubleTileElement> getDoubleTileElements() {
        return doubleTileElements;
    }

    public List<Topic> getSingleTopics() {
        List<Topic> topics;
        // The capacity of two per row is the most possible. Empty slots are skipped, so rows (A,B)
        // and (C, empty) give A, B, C.
        topics = new ArrayList<Topic>(doubleTileElements.size() * 2);
        for (DoubleTileElement doubleTileElement : doubleTileElements) {
            if(doubleTileElement.hasTile1()) {
                topics.add(doubleTileElement.getTile1());
            }
            if(doubleTileElement.hasTile2()) {
                topics.add(doubleTileElement.getTile2());
            }
        }
        return topics;
    }
}
