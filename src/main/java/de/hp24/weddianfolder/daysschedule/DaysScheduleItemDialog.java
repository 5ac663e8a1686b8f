/*
 * Dialog fragment that edits a day schedule's event name, date and shared flag. setDaysSchedule
 * stores the schedule and its reference in the arguments, onCreate restores them, and
 * onCreateDialog builds the form: a checkbox, a calendar limited to a range around today, and a
 * name field with suggestions. Save passes the edited schedule and reference to the listener from
 * setOnEditFinished; when a reference exists, a delete button is shown.
 */
package de.hp24.weddianfolder.daysschedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.CheckBox;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Config;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.OnEditFinished;

import java.util.Calendar;

/**
 * Edits the schedule's name, date and shared flag. setDaysSchedule must be called first, or
 * onCreateDialog fails on a null schedule.
 */
public class DaysScheduleItemDialog extends DialogFragment {

    private DaysSchedule daysSchedule;
    private DatabaseReference ref;
    private OnEditFinished<DaysSchedule> onEditFinished;

    /**
     * Schedule and ref (as its URL) are kept in the arguments, so a dialog recreated after a
     * rotation has them again.
     */
    public void setDaysSchedule(DaysSchedule daysSchedule, DatabaseReference ref) {
        this.daysSchedule = daysSchedule;
        this.ref = ref;
        Bundle args = new Bundle();
        args.putSerializable("daysSchedule", daysSchedule);
        // A null ref is stored as a null string, which onCreate turns back into null.
        args.putString("ref", ref != null ? ref.toString() : null);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep whatever setDaysSchedule set, or stay null.
        if (getArguments() != null) {
            daysSchedule = (DaysSchedule) getArguments().getSerializable("daysSchedule");
            String refUrl = getArguments().getString("ref");
            ref = refUrl != null ? FirebaseDatabase.getInstance().getReferenceFromUrl(refUrl) : null;
        }
    }

    public void setOnEditFinished(OnEditFinished<DaysSchedule> onEditFinished) {
        this.onEditFinished = onEditFinished;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.days_schedule_edit_item, null, false);
        final CheckBox shared = (CheckBox) dialogView.findViewById(R.id.shared);
        shared.setChecked(daysSchedule.isShared());
        CalendarView eventDate = (CalendarView) dialogView.findViewById(R.id.eventDate);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a negative month rolls back into the previous year:
        // in January, month 0 minus 2 becomes November of the year before.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);
        eventDate.setMinDate(calendar.getTimeInMillis());
        // Applied to the already shifted calendar, so the latest date is two years after the
        // earliest, which is 22 months from today.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 2);
        eventDate.setMaxDate(calendar.getTimeInMillis());
        // A date that cannot be parsed leaves the calendar's date unchanged.
        Long date = FirebaseUtils.parseDate(daysSchedule.getDate());
        if (date != null) {
            eventDate.setDate(date);
        }
        eventDate.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The date is written into the held schedule as soon as a day is picked, not on
                // save; the name and shared flag are copied only in the save handler.
                daysSchedule.setDate(FirebaseUtils.toDate(year, month, dayOfMonth));
            }
        });
        final AutoCompleteTextView eventName = (AutoCompleteTextView) dialogView.findViewById(R.id.eventName);
        ArrayAdapter<String> adapter;
        // Suggestions come from Config.EVENT_NAMES, but any typed name is also accepted.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, Config.EVENT_NAMES);
        eventName.setAdapter(adapter);
        eventName.setText(daysSchedule.getEventName());
        builder.setView(dialogView);

        // Delete is offered only when a database reference exists.
        if (ref != null) {
            builder.setNeutralButton("Löschen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onEditFinished.onDelete(daysSchedule, ref);
                }
            }) ;
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is taken as typed, empty or not; the listener decides whether to reject
                // it.
                daysSchedule.setEventName(eventName.getText().toString());
                daysSchedule.setShared(shared.isChecked());
                onEditFinished.onEditFinished(daysSchedule, ref);
            }
        });

        return builder.create();
    }
}
