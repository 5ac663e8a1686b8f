/*
 * Binds the parts shared by checklist rows that show a checkpoint: a description text and one
 * action button whose target depends on which link field the checkpoint carries. Subclasses call
 * updateDescription and updateLinkButton from their own update, passing the listener that receives
 * the button's clicks.
 */
package de.hp24.weddianfolder.guidebook.checklist.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.weddianfolder.guidebook.checklist.CheckpointListener;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class BaseCheckpointViewHolder extends BaseViewHolder {

	protected TextView desc;

	protected CheckBox checkBox;
	protected Button linkButton;

	public BaseCheckpointViewHolder(View itemView) {
		super(itemView);
		desc = (TextView) itemView.findViewById(R.id.details);
		checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		linkButton = (Button) itemView.findViewById(R.id.linkButton);
	}

	/**
	 * Only one target is used, in priority order: a linked topic id beats a URL, and a URL beats a
	 * service provider slug. With none set, the button is hidden. Each call installs a new click
	 * listener in place of the old one, so a recycled row acts for the checkpoint it now shows.
	 */
	protected void updateLinkButton(final UserCheckpoint userCheckpoint, final CheckpointListener checkpointListener) {
		if (!TextUtils.isEmpty(userCheckpoint.getLinkedTopicId())) {
			linkButton.setText(userCheckpoint.getLinkLabel());
			linkButton.setVisibility(View.VISIBLE);
			linkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkpointListener.onLinkTopicIdClicked(userCheckpoint.getLinkedTopicId());
				}
			});
		} else if (!TextUtils.isEmpty(userCheckpoint.getLinkUrl())) {
			linkButton.setText(userCheckpoint.getLinkUrl());
			linkButton.setVisibility(View.VISIBLE);
			linkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkpointListener.onLinkUrlClicked(userCheckpoint.getLinkUrl());
				}
			});
		} else if (!TextUtils.isEmpty(userCheckpoint.getServiceProviderSlug())) {
			// The caption is the provider name plus a fixed German suffix, but the click passes
			// the slug, not the name.
			linkButton.setText(userCheckpoint.getServiceProvider() + " suchen");
			linkButton.setVisibility(View.VISIBLE);
			linkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkpointListener.onServiceProviderSearch(userCheckpoint.getServiceProviderSlug());
				}
			});
		} else {
			linkButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty description hides the view, so rows without one take no space.
	 */
	protected void updateDescription(UserCheckpoint userCheckpoint) {
		if (TextUtils.isEmpty(userCheckpoint.getDescription())) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
			desc.setText(userCheckpoint.getDescription());
		}
	}
}
