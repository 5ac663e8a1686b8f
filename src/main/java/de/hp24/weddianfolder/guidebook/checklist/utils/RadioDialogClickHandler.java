/*
 * Shows a single-choice dialog that lists a checkpoint's option labels and preselects the option
 * whose label equals the stored answer. Picking an option stores its label as the answer, closes
 * the dialog and reports the picked index to the listener. Cancel changes nothing and does not
 * call the listener. optionItems and selectedItem are rebuilt on each showDialog, so they always
 * match the options at that moment.
 */
package de.hp24.weddianfolder.guidebook.checklist.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import de.hp24.weddianfolder.guidebook.checklist.UserChecklist;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

import java.util.List;

public class RadioDialogClickHandler {
    private UserCheckpoint userCheckpoint;
    private Context context;

    /**
     * -1 means no option chosen, which setSingleChoiceItems shows as nothing checked.
     */
    private int selectedItem = -1;
    private String[] optionItems;

    private RadioDialogClickHandler(Context context, UserCheckpoint userCheckpoint) {
        this.context = context;
        this.userCheckpoint = userCheckpoint;
    }

    public static RadioDialogClickHandler with(Context context, UserCheckpoint userCheckpoint) {
        return new RadioDialogClickHandler(context, userCheckpoint);
    }

    public void showDialog(final UserAnswerChangedListener userAnswerChangedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(userCheckpoint.getLabel());

        optionItems = createOptionItems();
        selectedItem = findSelectedItem();

        builder.setSingleChoiceItems(optionItems, selectedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedItem = which;
                dialog.dismiss();
                // The answer is stored before the listener runs, so the listener already sees the
                // new label.
                updateAnswer();

                userAnswerChangedListener.onUserAnswerChanged(which);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Matches labels by equals. For options "A" and "B" with answer "B" the result is 1; a null or
     * unmatched answer gives -1, and duplicate labels resolve to the first one.
     */
    private int findSelectedItem() {
        int x;
        for(x = 0; x < optionItems.length; x++) {
            if(optionItems[x].equals(userCheckpoint.getAnswer())) {
                return x;
            }
        }
        
        return -1;
    }

    private String[] createOptionItems() {
        // The option list must be non-null; an empty list gives a dialog with no choices.
        List<UserChecklist> options = userCheckpoint.getOption();
        String[] items = new String[options.size()];

        for(int x = 0; x < items.length; x++) {
            items[x] = options.get(x).getLabel();
        }

        return items;
    }

    private void updateAnswer() {
        if(selectedItem != -1) {
            userCheckpoint.setAnswer(optionItems[selectedItem]);
        }
    }
}
