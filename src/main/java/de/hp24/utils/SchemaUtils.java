/*
 * Small predicates over a Checklist: whether it has checkpoints and whether it has an initial
 * instance.
 */
package de.hp24.utils;

import de.hp24.schema.Checklist;

public class SchemaUtils {
	
	/**
	 * 		Return true if checklist has checkpoints
	 */
	public static boolean hasCheckpoints(Checklist c) {
		return !c.getCheckpoint().isEmpty();
	}

	
	public static boolean isInstanceable(Checklist c) {
		return c.getInitialInstance() != null;
	}
	
}
