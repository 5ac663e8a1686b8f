/*
 * Binds the checklists of a database query to list rows and turns row taps and edit-button taps
 * into listener calls. Each bind pairs the row's model with its database reference in a
 * FirebaseItem, so listeners get both the data and the node to update or open.
 */
package de.hp24.weddianfolder.checklist;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.EditableListItemListener;
import de.hp24.utils.list.ListItemSelectedListener;

public class ChecklistListAdapter extends FirebaseRecyclerAdapter<Checklist, ChecklistListViewHolder> {

    private ListItemSelectedListener<FirebaseItem<Checklist>> itemSelectedListener;
    private EditableListItemListener<FirebaseItem<Checklist>> editableListItemListener;

    public ChecklistListAdapter(Class<Checklist> modelClass, int modelLayout,
                                Class<ChecklistListViewHolder> viewHolderClass, Query ref,
                                ListItemSelectedListener<FirebaseItem<Checklist>> itemSelectedListener,
                                EditableListItemListener<FirebaseItem<Checklist>> editableListItemListener) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.itemSelectedListener = itemSelectedListener;
        this.editableListItemListener = editableListItemListener;
    }

    @Override
    protected void populateViewHolder(ChecklistListViewHolder viewHolder, final Checklist model, int position) {
        // Listeners are replaced on every bind because holders are recycled; capturing ref and
        // model here ties each click to the checklist the row currently shows.
        final DatabaseReference ref = getRef(position);

        viewHolder.update(model);

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editableListItemListener.onEditItem(new FirebaseItem<>(model, ref));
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
