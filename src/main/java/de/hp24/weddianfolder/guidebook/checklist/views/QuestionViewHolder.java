/*
 * Binds a question checkpoint row. The base class helpers fill in the label, description, check
 * state and link button. This class adds an icon and an answer line that sums up what the user
 * entered. A click on the row and a click on the checkbox go to different listener methods, and
 * both receive the checkpoint and its database reference. The icon and the answer come from a
 * CheckpointAnalyzer built over the checkpoint's options on each bind.
 */
package de.hp24.weddianfolder.guidebook.checklist.views;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.weddianfolder.guidebook.checklist.CheckpointListener;
import de.hp24.weddianfolder.guidebook.checklist.UserChecklist;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;
import de.hp24.weddianfolder.guidebook.checklist.utils.CheckpointAnalyzer;

import java.util.List;

public class QuestionViewHolder extends BaseCheckpointViewHolder {

	private TextView answer;
	private ImageView icon;
	/**
	 * Kept from the item view so updateAnswer can load drawables on every bind.
	 */
	private Resources resources;

	public QuestionViewHolder(View itemView) {
		super(itemView);
		answer = (TextView) itemView.findViewById(R.id.userAnswer);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		resources = itemView.getResources();
	}

	@Override
	public void update(final UserCheckpoint userCheckpoint, final CheckpointListener checkpointListener, final DatabaseReference itemRef) {

		// Listeners are set again on each bind because the holder is reused for other checkpoints;
		// the final parameters are captured by the anonymous classes.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkpointListener.onCheckpointClicked(userCheckpoint, itemRef);
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkpointListener.onCheckboxClicked(userCheckpoint, itemRef);
			}
		});

		label.setText(userCheckpoint.getLabel());
		updateDescription(userCheckpoint);
		checkBox.setChecked(userCheckpoint.isChecked());
		updateLinkButton(userCheckpoint, checkpointListener);

		updateAnswer(userCheckpoint);
	}

	/**
	 * Chooses one of four icons. A single option with sub-checkpoints shows the summary of that
	 * option's selected sub-items. In every other case the checkpoint's own answer is shown, and
	 * the icon separates three cases: options without checkpoints only, no options at all, and any
	 * other mix. An empty result hides the answer view.
	 */
	private void updateAnswer(UserCheckpoint userCheckpoint) {
		String answerText;
		final CheckpointAnalyzer checkpointAnalyzer = new CheckpointAnalyzer(userCheckpoint);
		if (checkpointAnalyzer.hasOneOptionWithCheckpoints()) {
			icon.setImageDrawable(resources.getDrawable(R.drawable.ic_playlist_add_check_tinted_16dp));
			answerText = getSelectedSubItems(userCheckpoint.getOption().get(0));
		} else {
			if (checkpointAnalyzer.hasOnlyOptionsWithoutCheckpoints()) {
				icon.setImageDrawable(resources.getDrawable(R.drawable.ic_help_outline_tinted_16dp));
			} else {
				if (!checkpointAnalyzer.hasOptions()) {
					icon.setImageDrawable(resources.getDrawable(R.drawable.ic_create_tinted_16dp));
				} else {
					icon.setImageDrawable(resources.getDrawable(R.drawable.ic_call_split_tinted_16dp));
				}
			}

			answerText = userCheckpoint.getAnswer();
		}
		if (TextUtils.isEmpty(answerText)) {
			answer.setVisibility(View.GONE);
		} else {
			answer.setVisibility(View.VISIBLE);
			answer.setText(answerText);
		}
	}

	/**
	 * Joins the sub-checkpoints in list order with ", ". Each one contributes its answer if it has
	 * one, otherwise its label if it is checked. Unchecked items without an answer are skipped.
	 * For example, answer "Red", then checked "Veil", then unchecked "Shoes" gives "Red, Veil". If
	 * nothing qualifies the result is "", which hides the answer line.
	 */
	private String getSelectedSubItems(UserChecklist subChecklist) {
		StringBuilder sb = new StringBuilder();
		List<UserCheckpoint> checkpoint = subChecklist.getCheckpoint();
		for (UserCheckpoint userCheckpoint : checkpoint) {
			if (!TextUtils.isEmpty(userCheckpoint.getAnswer())) {
				// The separator is added only when something is already in the builder, so no
				// leading comma appears.
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(userCheckpoint.getAnswer());
			} else if (userCheckpoint.isChecked()) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(userCheckpoint.getLabel());
			}
		}
		return sb.toString();
	}
}
