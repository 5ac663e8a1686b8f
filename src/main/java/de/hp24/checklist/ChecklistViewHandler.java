/*
 * Builds list-row views for a checklist: headings, task rows with a checkbox, and question rows
 * whose click opens an editor that suits the checkpoint's options. Each factory inflates a layout
 * without attaching it to the parent, fills the title and description from the checkpoint, and
 * wires listeners that write into the row's UserAnswer. Question rows pick their listener through
 * CheckpointAnalyzer: one option holding checkpoints opens a nested checklist, options without
 * checkpoints open a single-choice dialog, other option sets open the multi-checklist screen, and
 * no options open a text or date editor. Both nested contexts built here take the root user
 * context from the constructor as their parent.
 */
package de.hp24.checklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.userdata.UserAnswer;
import de.hp24.userdata.UserAnswerContext;
import de.hp24.userdata.UserContext;

public class ChecklistViewHandler {

	private Activity context;
	private LayoutInflater layoutInflater;
	private UserContext rootUserContext;

	public ChecklistViewHandler(Activity context,
			UserContext rootUserContext) {
		this.context = context;
		this.rootUserContext = rootUserContext;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View createHeading(ViewGroup parent, UserAnswerContext userAnswerContext) {
		View itemView = layoutInflater.inflate(R.layout.checklist_divider, parent, false);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		title.setText(userAnswerContext.getCheckpoint().getLabel());
		return itemView;
	}
	
	/**
	 * Joins the sub-checklist's answers into a comma-separated summary. A checkpoint with a stored
	 * answer adds that answer, otherwise a checked one adds its label, and unchecked, unanswered
	 * ones are skipped. For example, answer "Blue" plus checked label "Cake" gives "Blue, Cake",
	 * and nothing selected gives "". Each checkpoint id must yield a UserAnswer, since the result
	 * is used without a null check.
	 */
	private String getSelectedSubItems(Checklist subChecklist, ChecklistContext checklistContext) {
		StringBuilder sb = new StringBuilder();
		for (Checkpoint checkpoint : subChecklist.getCheckpoint()) {
			UserAnswer userAnswer = checklistContext.getUserAnswerForCheckpointId(checkpoint.getCheckpointId());
			if (userAnswer.hasAnswer()) {
				// The separator is written only once the builder already holds text, so no leading
				// comma appears.
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(userAnswer.getAnswer());
			} else if (userAnswer.isChecked()) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(checkpoint.getLabel());				
			}
		}
		return sb.toString();
	}

	public View createQuestionCheck(ViewGroup parent,
			ChecklistContext checklistContext,
			UserAnswerContext userAnswerContext) {
		Checkpoint checkpoint = userAnswerContext.getCheckpoint();
		UserAnswer userAnswer = userAnswerContext.getUserAnswer();
		RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(
				R.layout.checklist_task, parent, false);
		TextView textView = (TextView) itemView.findViewById(R.id.title);
		textView.setText(checkpoint.getLabel());
		final String checkpointId = checkpoint.getCheckpointId();
		CheckpointAnalyzer checkpointAnalyzer = new CheckpointAnalyzer(checkpoint);
		if (checkpointAnalyzer.hasOptions()) {
			if (checkpointAnalyzer.hasOneOptionWithCheckpoints()) {
				Checklist subChecklist = checkpoint.getOption().get(0);
				// The summary overwrites the row's answer while the row is built, so the
				// description shows the nested selections; this must happen before
				// updateUserAnswer below reads the answer.
				userAnswer.setAnswer(getSelectedSubItems(subChecklist, checklistContext));
				UserContext userContext = new UserContext(rootUserContext, subChecklist);
				itemView.setOnClickListener(new ChecklistActivityLaunchListener(context, userContext));				
			} else if (checkpointAnalyzer.hasOnlyOptionsWithoutCheckpoints()) {
				itemView.setOnClickListener(new RadioDialogClickHandler(context, checkpoint, userAnswer)); 				
			} else {
				// Passes the current checklist rather than an option, together with the checkpoint
				// id, so the launched screen can look this checkpoint and its options up again.
				Checklist checklist = checklistContext.getChecklist();
				UserContext userContext = new UserContext(rootUserContext, checklist);
				itemView.setOnClickListener(new MultiChecklistActivityLaunchListener(context, userContext, checkpointId));
			}
		} else {
			itemView.setOnClickListener(new EditTextCheckpointHandler(context, checkpoint, userAnswer));
		}
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		// Filled before the checkbox listener is attached, so the setChecked call inside is not
		// reported as a user change.
		updateUserAnswer((TextView) itemView.findViewById(R.id.description),
                checkBox, userAnswerContext);
		checkBox.setOnCheckedChangeListener(new UserAnwserCheckboxHandler(userAnswer));
		return itemView;
	}

	/**
	 * Shows the formatted answer in the premium colour when one exists, else falls back to the
	 * checkpoint description; in both cases the checkbox mirrors isChecked.
	 */
	private void updateUserAnswer(TextView description, CheckBox checkBox,
			UserAnswerContext userAnswerContext) {
		final UserAnswer userAnswer = userAnswerContext.getUserAnswer();
		if (userAnswer.hasAnswer()) {
			description.setText(userAnswerContext.getFormatedUserAnswer());
			description.setTextColor(context.getResources().getColor(R.color.premium_dark));
			description.setVisibility(View.VISIBLE);			
		} else {
			setDescription(userAnswerContext.getCheckpoint(), description);			
		}
		checkBox.setChecked(userAnswer.isChecked());
	}

	
	public View createTaskCheck(ViewGroup parent,
			UserAnswerContext userAnswerContext) {
		Checkpoint checkpoint = userAnswerContext.getCheckpoint();
		UserAnswer userAnswer = userAnswerContext.getUserAnswer();
		RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(R.layout.checklist_task, parent, false);
		TextView textView = (TextView) itemView.findViewById(R.id.title);
		textView.setText(checkpoint.getLabel());
		setDescription(checkpoint, (TextView) itemView.findViewById(R.id.description));
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		// Label and id are concatenated as the tracking key, e.g. label "Book venue" and id "c7"
		// give "Book venuec7".
		final String analytics = checkpoint.getLabel() + checkpoint.getCheckpointId();
		CheckBoxClickHandler checkBoxClickHandler = new CheckBoxClickHandler(context, checkBox, analytics, userAnswer);
		// The whole row handles clicks; the checkbox goes to the handler instead of getting its
		// own listener here.
		itemView.setOnClickListener(checkBoxClickHandler);
		return itemView;
	}
	
	private void setDescription(Checkpoint checkpoint, TextView description) {
		// Null and empty descriptions both hide the view with GONE, so the row collapses instead
		// of keeping blank space.
		boolean visible = checkpoint.getDescription() != null && !"".equals(checkpoint.getDescription());
		description.setVisibility(visible ? View.VISIBLE : View.GONE);
		description.setText(checkpoint.getDescription());
	}
}
