/*
 * Opens an editor dialog when a checkpoint row is clicked and writes the result into the row's
 * UserAnswer with setAnswerAndNotify. DATE checkpoints get a date picker seeded from the stored
 * answer, with buttons to cancel, delete (store an empty string) or confirm; every other data type
 * gets a text dialog showing the label, description and current answer. The cancel buttons use a
 * shared close handler and store nothing here.
 */
package de.hp24.checklist;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.schema.Checkpoint;
import de.hp24.schema.DataType;
import de.hp24.userdata.UserAnswer;
import de.weddian.utils.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EditTextCheckpointHandler implements View.OnClickListener {
    private Context context;
    private Checkpoint checkpoint;
    private UserAnswer userAnswer;

    public EditTextCheckpointHandler(Context context, Checkpoint checkpoint, UserAnswer userAnswer) {
        this.context = context;
        this.checkpoint = checkpoint;
        this.userAnswer = userAnswer;
    }

    @Override
    public void onClick(View v) {
        if (checkpoint.getDataType() == DataType.DATE) {
            // The stored answer text is parsed into the Calendar that seeds the picker; the result
            // is used without a null check, so getDate must return a Calendar even for an empty
            // answer.
            Calendar calendar = DateUtils.getDate(userAnswer.getAnswer());
            // The date-set callback is null because the positive button below reads the picker
            // directly.
            DatePickerDialog dialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), SimpleDialogCloseHandler.INSTANCE);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deleting stores an empty string rather than null.
                    userAnswer.setAnswerAndNotify("");
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatePickerDialog dpd = (DatePickerDialog) dialog;
                    DatePicker datePicker = dpd.getDatePicker();
                    // DatePicker months and GregorianCalendar months are both zero-based, so the
                    // month passes through unchanged.
                    Calendar selected = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    // Stored as text from DateUtils' formatter; the next click hands this text to
                    // DateUtils.getDate.
                    String formattedDate = DateUtils.formatter().format(selected.getTime());
                    userAnswer.setAnswerAndNotify(formattedDate);
                }
            });
            dialog.setCancelable(true);
            // Hides the calendar view so only the spinners show.
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(checkpoint.getLabel());
            builder.setMessage(checkpoint.getDescription());
            final EditText editText = new EditText(context);
            editText.setText(userAnswer.getAnswer());
            // Limits the visible height to three lines; it does not cap the text length.
            editText.setMaxLines(3);
            builder.setView(editText);
            builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userAnswer.setAnswerAndNotify(editText.getText().toString());
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

}
