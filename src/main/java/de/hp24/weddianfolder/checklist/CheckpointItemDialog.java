/*
 * Shows an alert dialog for editing a checkpoint's label and details, then hands the result to an
 * OnEditFinished listener. getInstance stores the reference as its URL string and the fields as a
 * parcelable data model in the arguments, so both survive recreation, and onCreate rebuilds them.
 * With no reference the checkpoint is new: no delete button appears and the listener gets a null
 * ref. The listener must be set through setOnEditFinished before any button is pressed.
 */
package de.hp24.weddianfolder.checklist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.OnEditFinished;

public class CheckpointItemDialog extends DialogFragment {

    public static final String REF = "REF";
    public static final String CHECKPOINT = "CHECKPOINT";
    private DatabaseReference ref;
    private CheckpointDataModel checkpoint;
    private OnEditFinished<CheckpointDataModel> onEditFinished;

    /**
     * ref may be null for a new checkpoint; checkpoint must not be null because its fields are
     * read here.
     */
    public static CheckpointItemDialog getInstance(Checkpoint checkpoint, DatabaseReference ref) {
        CheckpointItemDialog itemDialog = new CheckpointItemDialog();
        Bundle args = new Bundle();
        if (ref != null) {
            // A DatabaseReference's toString gives its full URL, which onCreate turns back into a
            // reference with getReferenceFromUrl.
            args.putString(REF, ref.toString());
        }
        // Only label and details are carried into the dialog; checked state and creator stay on
        // the database node.
        CheckpointDataModel dataModel = new CheckpointDataModel(checkpoint.getLabel(), checkpoint.getDetails());
        args.putParcelable(CHECKPOINT, dataModel);
        itemDialog.setArguments(args);
        return itemDialog;
    }

    public void setOnEditFinished(OnEditFinished<CheckpointDataModel> onEditFinished) {
        this.onEditFinished = onEditFinished;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String refUrl = arguments.getString(REF);
        // A missing REF argument leaves ref null, which later hides the delete button and marks
        // the edit as a new checkpoint.
        if (refUrl != null) {
            ref = FirebaseDatabase.getInstance().getReferenceFromUrl(refUrl);
        }
        checkpoint = arguments.getParcelable(CHECKPOINT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.checkpoint_edit_item, null, false);
        final TextView label = (TextView) dialogView.findViewById(R.id.label);
        label.setText(checkpoint.getLabel());
        final TextView details = (TextView) dialogView.findViewById(R.id.details);
        details.setText(checkpoint.getDetails());
        builder.setView(dialogView);
        // Deleting is only offered for checkpoints that already have a database node.
        if (ref != null) {
            builder.setNeutralButton("L\u00f6schen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onEditFinished.onDelete(checkpoint, ref);
                }
            });
        }
        // A null listener just dismisses the dialog, so cancelling reports nothing to the host.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are trimmed before being handed on, so surrounding spaces never reach the
                // database.
                checkpoint.setLabel(label.getText().toString().trim());
                checkpoint.setDetails(details.getText().toString().trim());
                onEditFinished.onEditFinished(checkpoint, ref);
            }
        });
        return builder.create();
    }
}
