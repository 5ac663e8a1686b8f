/*
 * Answers structural questions about one UserCheckpoint: whether it has options, and whether those
 * options carry sub-checkpoints. Every public check goes through hasOptions, so a null or empty
 * option list always yields false.
 */
package de.hp24.weddianfolder.guidebook.checklist.utils;

import de.hp24.weddianfolder.guidebook.checklist.UserChecklist;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class CheckpointAnalyzer {

    private UserCheckpoint checkpoint;

    public CheckpointAnalyzer(UserCheckpoint checkpoint) {
        this.checkpoint = checkpoint;
    }

    public boolean hasOptions() {
        return checkpoint.getOption() != null && !checkpoint.getOption().isEmpty();
    }

    /**
     * True only when options exist and none has sub-checkpoints; two options with null checkpoint
     * lists give true, but one checkpoint in either option gives false.
     */
    public boolean hasOnlyOptionsWithoutCheckpoints() {
        boolean result = false;
        if(hasOptions()) {
            boolean hasSubCheckpoints = false;

            for (UserChecklist option : checkpoint.getOption()) {
                hasSubCheckpoints |= hasSubCheckpoints(option);
            }

            if(checkpoint.getOption().size() > 0 && !hasSubCheckpoints) {
                result = true;
            }
        }

        return result;
    }

    /**
     * optionNumber must lie within the option list, since List.get throws otherwise; a null entry
     * at that index yields false.
     */
    public boolean hasGivenOptionCheckpoints(int optionNumber) {
        return hasOptions() &&
                checkpoint.getOption().get(optionNumber) != null &&
                hasSubCheckpoints(checkpoint.getOption().get(optionNumber));
    }

    private boolean hasSubCheckpoints(UserChecklist option) {
        return option.getCheckpoint() != null && !option.getCheckpoint().isEmpty();
    }

    /**
     * True only for exactly one option that itself has sub-checkpoints; two options give false
     * even if both have them.
     */
    public boolean hasOneOptionWithCheckpoints() {
        return hasOptions() &&
                checkpoint.getOption().size() == 1 &&
                hasSubCheckpoints(checkpoint.getOption().get(0));
    }

}
