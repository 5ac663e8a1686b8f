/*
 * Holds the three views of a folder tile, looked up once per holder, and update refills them from
 * an item on every bind.
 */
package de.hp24.weddianfolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldalia.hp24.R;

/**
 * One tile of the folder screen: icon, title and subtitle of a WeddianFolderItem.
 */
public class WeddianFolderItemHolder extends RecyclerView.ViewHolder {

	private ImageView icon;
	private TextView title;
	private TextView subtitle;

	public WeddianFolderItemHolder(View itemView) {
		super(itemView);
		// These ids must exist in the tile layout, otherwise the field stays null and update
		// throws.
		icon = (ImageView) itemView.findViewById(R.id.image);
		title = (TextView) itemView.findViewById(R.id.title);
		subtitle = (TextView) itemView.findViewById(R.id.subtitle);
	}

	public void update(WeddianFolderItem item) {
		icon.setImageResource(item.getIconResourceId());
		title.setText(item.getTitle());
		subtitle.setText(item.getSubtitle());
	}
}
