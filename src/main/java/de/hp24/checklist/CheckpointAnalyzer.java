/*
 * Classifies a checkpoint by its list of options, each a Checklist, so a question row knows which
 * editor to open.
 */
package de.hp24.checklist;

import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;

public class CheckpointAnalyzer {
	private Checkpoint checkpoint;

	public CheckpointAnalyzer(Checkpoint checkpoint) {
		this.checkpoint = checkpoint;
	}

	public boolean hasOptions() {
		return checkpoint.getOption() != null && !checkpoint.getOption().isEmpty();
	}

	/**
	 * Assumes getOption is non-null, as callers test hasOptions first; true only when at least one
	 * option exists and none of them holds checkpoints.
	 */
	public boolean hasOnlyOptionsWithoutCheckpoints() {
		boolean hasSubCheckpoints = false;
		for (Checklist option : checkpoint.getOption()) {
			hasSubCheckpoints |= !option.getCheckpoint().isEmpty();
		}
		return checkpoint.getOption().size() > 0 && !hasSubCheckpoints;
	}
	
	/**
	 * True for exactly one option that itself holds checkpoints; also assumes a non-null option
	 * list.
	 */
	public boolean hasOneOptionWithCheckpoints() {
		return checkpoint.getOption().size() == 1 && !checkpoint.getOption().get(0).getCheckpoint().isEmpty();
	}

}
