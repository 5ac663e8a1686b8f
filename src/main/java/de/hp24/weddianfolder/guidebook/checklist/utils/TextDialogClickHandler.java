/*
 * Shows a text-input dialog for one checkpoint, prefilled with the current answer, with the
 * description shown only when it is non-empty. The keyboard type is chosen from the checkpoint's
 * data type. OK stores the typed text as the answer and notifies the listener with -1, because
 * free text has no option index; cancel changes nothing.
 */
package de.hp24.weddianfolder.guidebook.checklist.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.schema.DataType;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class TextDialogClickHandler {
    private UserCheckpoint userCheckpoint;
    private Context context;

    private TextDialogClickHandler(Context context, UserCheckpoint userCheckpoint) {
        this.context = context;
        this.userCheckpoint = userCheckpoint;
    }

    public static TextDialogClickHandler with(Context context, UserCheckpoint userCheckpoint) {
        return new TextDialogClickHandler(context, userCheckpoint);
    }

    public void showDialog(final UserAnswerChangedListener userAnswerChangedListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(userCheckpoint.getLabel());

        View view = LayoutInflater.from(context).inflate(R.layout.checklist2_question_edit_text, null, false);
        TextView desc = view.findViewById(R.id.desc);
        // An empty or null description hides the view entirely instead of leaving a blank line.
        if(TextUtils.isEmpty(userCheckpoint.getDescription())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(userCheckpoint.getDescription());
        }

        final EditText editText = view.findViewById(R.id.userAnswer);
        editText.setText(userCheckpoint.getAnswer());
        // Caps the visible height at three lines; longer text scrolls inside the field.
        editText.setMaxLines(3);
        editText.setInputType(decideInputType(userCheckpoint.getDataType()));

        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input is stored as an empty string, not null.
                userCheckpoint.setAnswer(editText.getText().toString());
                dialog.dismiss();

                // -1 tells the listener the answer is free text, matching the no-selection value
                // of the radio dialog.
                userAnswerChangedListener.onUserAnswerChanged(-1);
            }
        });
        builder.show();
    }

    /**
     * "DATE" gives a date keyboard, while "NUMBER" or "CURRENCY" gives a plain number keyboard
     * without decimal or signed flags. Any other value, including null, falls back to text.
     */
    private int decideInputType(String dataType) {
        int inputType = InputType.TYPE_CLASS_TEXT;

        if(DataType.DATE.name().equals(dataType)) {
            inputType = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
        } else if(DataType.NUMBER.name().equals(dataType) || DataType.CURRENCY.name().equals(dataType)) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        }

        return inputType;
    }
}
