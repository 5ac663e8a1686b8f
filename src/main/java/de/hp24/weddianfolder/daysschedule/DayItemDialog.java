/*
 * Dialog fragment that edits one schedule item's times, name, place, annotation and private flag.
 * The caller sets the item and its reference through setDayItem, or leaves them unset for a new
 * item; onCreate restores both from the arguments, and onCreateDialog fills the form from the
 * item. Save copies the form back, computes the sort key and hands item and reference to the
 * listener set by setOnEditFinished. When a reference exists, a delete button is offered too.
 */
package de.hp24.weddianfolder.daysschedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.OnEditFinished;
import de.weddian.utils.FirebaseOrderUtils;

public class DayItemDialog extends DialogFragment {

    /**
     * Default for a new item: with no setDayItem call the ref stays null, so the dialog shows no
     * delete button and reports a null ref on save.
     */
    private DayItem dayItem = new DayItem();
    private DatabaseReference ref;
    private OnEditFinished<DayItem> onEditFinished;
    private EditText fromTime;
    private EditText toTime;
    private EditText name;
    private EditText place;
    private EditText annotation;
    private CheckBox privateItem;

    /**
     * Item and ref (as its URL) are kept in the arguments, so a dialog recreated after a rotation
     * has them again.
     */
    public void setDayItem(DayItem dayItem, DatabaseReference ref) {
        this.dayItem = dayItem;
        this.ref = ref;
        Bundle args = new Bundle();
        args.putSerializable("dayItem", dayItem);
        // A null ref is stored as a null string, which onCreate turns back into a null ref.
        args.putString("ref", ref != null ? ref.toString() : null);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when setDayItem was never called, so the field defaults stay.
        if (getArguments() != null) {
            dayItem = (DayItem) getArguments().getSerializable("dayItem");
            String refUrl = getArguments().getString("ref");
            ref = refUrl != null ? FirebaseDatabase.getInstance().getReferenceFromUrl(refUrl) : null;
        }
    }

    public void setOnEditFinished(OnEditFinished<DayItem> onEditFinished) {
        this.onEditFinished = onEditFinished;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Tagespunkt");
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.day_schedule_edit_item, null, false);
        fromTime = (EditText) dialogView.findViewById(R.id.fromTime);
        toTime = (EditText) dialogView.findViewById(R.id.toTime);
        name = (EditText) dialogView.findViewById(R.id.name);
        place = (EditText) dialogView.findViewById(R.id.place);
        annotation = (EditText) dialogView.findViewById(R.id.annotation);
        privateItem = (CheckBox) dialogView.findViewById(R.id.privateItem);
        fromTime.setText(dayItem.getFromTime());
        toTime.setText(dayItem.getToTime());
        name.setText(dayItem.getName());
        place.setText(dayItem.getPlace());
        annotation.setText(dayItem.getAnnotation());
        privateItem.setChecked(dayItem.isPrivateItem());
        builder.setView(dialogView);

        // Only an existing item, one with a database reference, can be deleted.
        if (ref != null) {
            builder.setNeutralButton("Löschen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onEditFinished.onDelete(dayItem, ref);
                }
            }) ;
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener the form is not copied back and nothing is reported.
                if (onEditFinished != null) {
                    dayItem.setFromTime(fromTime.getText().toString());
                    dayItem.setToTime(toTime.getText().toString());
                    dayItem.setName(name.getText().toString());
                    dayItem.setPlace(place.getText().toString());
                    dayItem.setAnnotation(annotation.getText().toString());
                    dayItem.setPrivateItem(privateItem.isChecked());
                    // The adapter's query sorts by the "order" child, so this key, built from
                    // from-time, to-time and name, decides where the item appears in the list; it
                    // is recomputed on every save so changed times move the item.
                    dayItem.setOrder(FirebaseOrderUtils.orderKey(dayItem.getFromTime(), dayItem.getToTime(), dayItem.getName()));
                    onEditFinished.onEditFinished(dayItem, ref);
                }
            }
        });

        return builder.create();
    }
}
