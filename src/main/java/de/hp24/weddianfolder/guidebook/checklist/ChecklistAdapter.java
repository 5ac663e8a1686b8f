/*
 * Binds a FirebaseUI recycler adapter to a checkpoints node. getItemViewType maps each row's
 * checkpointType to one of three view types, onCreateViewHolder inflates the matching holder, and
 * populateViewHolder hands each holder its checkpoint, the shared listener and the row's database
 * reference. Holders are created per type, so a heading row never reuses a task holder.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.schema.CheckpointType;
import de.hp24.weddianfolder.guidebook.checklist.views.BaseViewHolder;
import de.hp24.weddianfolder.guidebook.checklist.views.HeadingViewHolder;
import de.hp24.weddianfolder.guidebook.checklist.views.QuestionViewHolder;
import de.hp24.weddianfolder.guidebook.checklist.views.TaskViewHolder;

/**
 * Live list of the checkpoints under one database node (a variant's checkpoints or an option's
 * sub-checkpoints), in stored order. Each row gets the holder of its checkpoint type; rows of an
 * unknown or missing type are shown as tasks.
 */
public class ChecklistAdapter extends FirebaseRecyclerAdapter<UserCheckpoint, BaseViewHolder> {

    /**
     * Only distinctness matters; these values tie getItemViewType to the switch in
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADING = 1;
    private static final int TYPE_TASK = 2;
    private static final int TYPE_QUESTION = 3;

    private CheckpointListener checkpointListener;

    public ChecklistAdapter(DatabaseReference checkpointsRef, CheckpointListener checkpointListener) {
        super(UserCheckpoint.class, R.layout.checklist2_task, BaseViewHolder.class, checkpointsRef);
        this.checkpointListener = checkpointListener;
    }

    @Override
    public int getItemViewType(int position) {
        String checkpointType = getItem(position).getCheckpointType();
        int type;
        // The enum name is the receiver of equals, so a null type falls through to TYPE_TASK, e.g.
        // for a row without a checkpointType.
        if (CheckpointType.HEADING.name().equals(checkpointType)) {
            type = TYPE_HEADING;
        } else if (CheckpointType.QUESTION.name().equals(checkpointType)) {
            type = TYPE_QUESTION;
        } else {
            type = TYPE_TASK;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_HEADING:
                holder = new HeadingViewHolder(inflater.inflate(R.layout.checklist2_heading, parent, false));
                break;
            case TYPE_QUESTION:
                holder = new QuestionViewHolder(inflater.inflate(R.layout.checklist2_question, parent, false));
                break;
            // The default branch also covers TYPE_TASK itself.
            default:
                holder = new TaskViewHolder(inflater.inflate(R.layout.checklist2_task, parent, false));
                break;
        }
        return holder;
    }

    @Override
    protected void populateViewHolder(BaseViewHolder holder, UserCheckpoint userCheckpoint, int position) {
        // getRef(position) passes the row's own database node, the same node its UserCheckpoint
        // was read from.
        holder.update(userCheckpoint, checkpointListener, getRef(position));
    }
}
