/*
 * Feeds the checkpoints of a database query into a RecyclerView, binding each row's label,
 * optional details and checkbox. Each bind pairs the row's model with its database reference in a
 * FirebaseItem. Checkbox changes go to a CheckpointChecked callback and row taps to a selection
 * listener, and the adapter itself writes nothing.
 */
package de.hp24.weddianfolder.checklist;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class CheckpointAdapter extends FirebaseRecyclerAdapter<Checkpoint, CheckpointViewHolder> {

    private ListItemSelectedListener<FirebaseItem<Checkpoint>> itemSelectedListener;
    private CheckpointChecked<FirebaseItem<Checkpoint>> checkpointChecked;

    public CheckpointAdapter(Class<Checkpoint> modelClass, int modelLayout, Class<CheckpointViewHolder> viewHolderClass, Query ref,
                             ListItemSelectedListener<FirebaseItem<Checkpoint>> itemSelectedListener,
                             CheckpointChecked<FirebaseItem<Checkpoint>> checkpointChecked) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.itemSelectedListener = itemSelectedListener;
        this.checkpointChecked = checkpointChecked;
    }

    @Override
    protected void populateViewHolder(CheckpointViewHolder viewHolder, final Checkpoint model, int position) {
        // The ref is captured per bind, so the listeners below report this row's node even after
        // the holder is reused for another position.
        final DatabaseReference ref = getRef(position);

        viewHolder.label.setText(model.getLabel());
        viewHolder.details.setText(model.getDetails());
        // Empty or null details hide the second line instead of leaving a blank gap.
        viewHolder.details.setVisibility(TextUtils.isEmpty(model.getDetails()) ? View.GONE : View.VISIBLE);

        // setChecked fires whatever listener is attached. Clearing it first stops a recycled
        // holder from reporting the previous row's checkpoint: moving a holder from a checked item
        // to an unchecked one would otherwise send "unchecked" for the old item.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(model.isChecked());
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkpointChecked.onCheckpointChecked(new FirebaseItem<>(model, ref), isChecked);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelectedListener.onListItemSelected(new FirebaseItem<>(model, ref));
            }
        });
    }

}
