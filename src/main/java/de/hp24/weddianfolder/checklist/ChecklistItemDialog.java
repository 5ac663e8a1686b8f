/*
 * Edits one checklist's name and reminder in an alert dialog and hands the result to an
 * OnEditFinished callback; it never writes to the database itself. setChecklist stores the
 * checklist and its reference in the fragment arguments, onCreate reads them back, and
 * onCreateDialog builds the form from them, so setChecklist has to run before the dialog is shown.
 * The callback is not kept in the arguments and must be set again by whoever attaches the dialog.
 * Save passes it the edited checklist, and delete passes it the checklist and its reference.
 */
package de.hp24.weddianfolder.checklist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.CalendarUtils;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.OnEditFinished;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ChecklistItemDialog extends DialogFragment
{
    private Checklist checklist;
    /**
     * The callback lives only in this field, not in the arguments, so after recreation it stays
     * null until setOnEditFinished runs again; both button handlers call it directly.
     */
    private OnEditFinished<Checklist> onEditFinished;
    private DatabaseReference ref;

    /**
     * A null ref marks a new checklist: no delete button is shown, and the save callback receives
     * null so the caller can push a new node. Both are kept in the arguments (the ref as its URL),
     * so a dialog recreated after a rotation has them again.
     */
    public void setChecklist(Checklist checklist, DatabaseReference ref)
    {
        this.checklist = checklist;
        this.ref = ref;
        Bundle args = new Bundle();
        args.putSerializable("checklist", checklist);
        args.putString("ref", ref != null ? ref.toString() : null);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            checklist = (Checklist) getArguments().getSerializable("checklist");
            String refUrl = getArguments().getString("ref");
            // The reference was stored as its URL string, and getReferenceFromUrl rebuilds a
            // reference to the same node; a missing string restores the null that marks a new
            // checklist.
            ref = refUrl != null ? FirebaseDatabase.getInstance().getReferenceFromUrl(refUrl) : null;
        }
    }

    public void setOnEditFinished(OnEditFinished<Checklist> onEditFinished)
    {
        this.onEditFinished = onEditFinished;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.checklist_edit_item, null, false);

        final TextView name = (TextView) dialogView.findViewById(R.id.name);
        final Spinner dateSelect = (Spinner) dialogView.findViewById(R.id.reminderSelector);

        Reminder currentReminder;
        // Without a stored reminder a fresh one is edited. It is attached to the checklist only
        // when the user saves, so cancelling leaves the checklist as it was.
        if (checklist.getReminder() == null) {
            currentReminder = new Reminder();
        } else {
            currentReminder = checklist.getReminder();
        }

        // The offsets are computed once, when the dialog is built, relative to that moment, not to
        // the moment Save is pressed. The first entry carries no calendar and means no reminder.
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would reject the add below.
        final List<NotificationDate> dates = new ArrayList<>(Arrays.asList(
                new NotificationDate("ohne", null),
                new NotificationDate("in einer Woche", CalendarUtils.addFromNow(Calendar.WEEK_OF_YEAR, 1)),
                new NotificationDate("in zwei Wochen", CalendarUtils.addFromNow(Calendar.WEEK_OF_YEAR, 2)),
                new NotificationDate("in drei Wochen", CalendarUtils.addFromNow(Calendar.WEEK_OF_YEAR, 3)),
                new NotificationDate("in einem Monat", CalendarUtils.addFromNow(Calendar.MONTH, 1)),
                new NotificationDate("in zwei Monaten", CalendarUtils.addFromNow(Calendar.MONTH, 2)),
                new NotificationDate("in drei Monaten", CalendarUtils.addFromNow(Calendar.MONTH, 3))
        ));

        // A stored date that parses is inserted at index 0, labelled by its day, month and year,
        // so the spinner starts on it and keeps the existing date. If the string is empty or does
        // not parse, the spinner starts on the no-reminder entry and saving clears the date.
        if (!TextUtils.isEmpty(currentReminder.getReminderDate())) {
            Long timestamp = FirebaseUtils.parseDate(currentReminder.getReminderDate());
            if (timestamp != null) {
                Calendar reminderDate = Calendar.getInstance();
                reminderDate.setTimeInMillis(timestamp);
                dates.add(0, new NotificationDate(CalendarUtils.formatDayMonthYear(timestamp), reminderDate));
            }
        }

        ArrayAdapter<NotificationDate> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dates);
        dateSelect.setAdapter(spinnerAdapter);
        final CheckBox notification = (CheckBox) dialogView.findViewById(R.id.notification);
        notification.setChecked(currentReminder.isNotification());

        name.setText(checklist.getName());

        builder.setView(dialogView);
        // Only an existing checklist, one with a non-null ref, gets a delete button.
        if (ref != null) {
            builder.setNeutralButton("Löschen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    onEditFinished.onDelete(checklist, ref);
                }
            });
        }
        // A null listener means Cancel only dismisses the dialog, with no callback.
        builder.setNegativeButton(android.R.string.cancel, null);

        // currentReminder is assigned in two branches, so it is not effectively final and the
        // anonymous listener cannot capture it; this final copy can.
        final Reminder reminder = currentReminder;
        builder.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The name is trimmed, so a name made only of spaces arrives as empty; the
                // receiver decides whether an empty name is saved.
                checklist.setName(name.getText().toString().trim());
                reminder.setReminderDate(processSelectedDate(dateSelect));
                reminder.setNotification(notification.isChecked());
                checklist.setReminder(reminder);
                // ref passes through unchanged: null tells the receiver to create a new node, and
                // otherwise it is the node to overwrite.
                onEditFinished.onEditFinished(checklist, ref);
            }
        });

        return builder.create();
    }

    /**
     * Turns the spinner's selection into the stored date string by passing the calendar's millis
     * to FirebaseUtils.toDate; the no-reminder entry yields null. The cast holds because the
     * adapter contains only NotificationDate items.
     */
    private String processSelectedDate(Spinner dateSelect)
    {
        NotificationDate selectedItem = (NotificationDate) dateSelect.getSelectedItem();
        return selectedItem.getCalendar() != null ? FirebaseUtils.toDate(selectedItem.getCalendar().getTimeInMillis()) : null;
    }
}
