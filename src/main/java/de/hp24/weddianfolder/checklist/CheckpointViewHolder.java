/*
 * Looks up the label, details and checkbox views of one checkpoint row once, when the row view is
 * created, so later binding can reuse them.
 */
package de.hp24.weddianfolder.checklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class CheckpointViewHolder extends RecyclerView.ViewHolder {

    TextView label;
    TextView details;
    CheckBox checkBox;

    public CheckpointViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label);
        details = (TextView) itemView.findViewById(R.id.details);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
    }
}
