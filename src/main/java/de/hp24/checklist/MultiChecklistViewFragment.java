/*
 * Edits a checkpoint whose options are checklists: shows its title and description, one
 * single-choice row per option, and below them the checkpoints of the chosen option in a
 * ChecklistAdapter list. Data arrives through setUserContext, either from fragment arguments in
 * onViewCreated or from the hosting activity; it loads the checklist, builds a ChecklistContext
 * via ChecklistStateManager, registers this fragment as change listener and calls setup. Choosing
 * a row stores that option's label as the checkpoint's answer and swaps the list to the option's
 * checkpoints. setup needs the inflater, radioContainer and adapter that onCreateView sets.
 */
package de.hp24.checklist;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.userdata.ChecklistManager;
import de.hp24.userdata.UserAnswer;
import de.hp24.userdata.UserContext;
import de.hp24.utils.ViewUtils;

import java.util.List;
import java.util.TreeSet;

public class MultiChecklistViewFragment extends DialogFragment implements
		View.OnClickListener, DataSetChangedListener {

	private UserAnswer userAnswer;
	/**
	 * Keys are the view ids given in setup (1, 2, 3 ...), values the option behind each row;
	 * onClick and onCheckedChanged resolve rows through it.
	 */
	private SparseArray<Checklist> checklistMap = new SparseArray<Checklist>();
	private ChecklistAdapter checklistAdapter;
	private LinearLayout radioContainer;
	private TextView listTitle;
	private LayoutInflater inflater;
	private Checkpoint checkpoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Not attached here: as a dialog or embedded by the activity, the fragment manager adds it.
		View checklistView = inflater.inflate(R.layout.multi_checklist_view, container, false);
		radioContainer = (LinearLayout) checklistView.findViewById(R.id.childRadios);
		listTitle = (TextView) checklistView.findViewById(R.id.listTitle);
		ListView listView = (ListView) checklistView.findViewById(R.id.listView1);
		checklistAdapter = new ChecklistAdapter();
		listView.setAdapter(checklistAdapter);
		return checklistView;
	}
	
	/**
	 * getDialog returns null when the fragment is embedded in the activity layout instead of shown
	 * as a dialog.
	 */
	private boolean isDialog() {
		return getDialog() != null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			UserContext userContext = arguments.getParcelable(MultiChecklistActivity.EXTRA_USER_CONTEXT);
			String checkpointId = arguments.getString(MultiChecklistActivity.EXTRA_CHECKPOINT_ID);
			setUserContext(userContext, checkpointId);
		}		
	}

	public void setUserContext(UserContext userContext, String checkpointId) {
		String checklistId = userContext.getChecklistId();
		Checklist checklist = ChecklistManager.getInstance(getActivity()).getChecklistById(userContext.getTopicId(), checklistId);
		ChecklistStateManager checklistStateManager = new ChecklistStateManager(new DaoManager(getActivity()), userContext, checklist.getInitialInstance());
		final ChecklistContext checklistContext = checklistStateManager.createChecklistContext(checklist, userContext.getRootChecklistId(), userContext.getInstanceName());
		if (isDialog()) {
			// In dialog mode the checkpoint label moves into the dialog title and the inline title
			// is cleared; checkpoint is read when the dialog shows, after setup has assigned it.
			getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ViewUtils.setTextOrHide(getView(), R.id.title, "");
                    getDialog().setTitle(checkpoint.getLabel());
                }
            });
		}
		checklistContext.setDataSetChangedListener(this);
		setup(userContext, checklistContext, checkpointId);
	}
	
	private void setup(UserContext userContext, ChecklistContext checklistContext, String checkpointId) {
		ChecklistViewHandler checklistViewHandler = new ChecklistViewHandler(getActivity(), userContext);
		checklistAdapter.setChecklist(checklistViewHandler, checklistContext);
		userAnswer = checklistContext.getUserAnswerForCheckpointId(checkpointId);
		checkpoint = checklistContext.getCheckpointById(checkpointId);
		ViewUtils.setText(getView(), R.id.title, checkpoint.getLabel());
		ViewUtils.setTextOrHide(getView(), R.id.description, checkpoint.getDescription());
		List<Checklist> options = checkpoint.getOption();
		// -1 marks that no option matches the stored answer.
		int checkedId = -1;
		// Ids start at 1 so none can equal the -1 marker; the counter is local, so each setup run
		// numbers the rows from 1 again.
		int buttonCounter = 1;
		// Cleared so a repeated setup does not add the rows twice.
		radioContainer.removeAllViews();
		for (Checklist checklist : options) {
			View view = inflater.inflate(R.layout.multi_checklist_singlechoice, radioContainer, false);
			CheckedTextView button = (CheckedTextView) view.findViewById(R.id.title);
			button.setId(buttonCounter++);
			button.setText(checklist.getLabel());
			button.setOnClickListener(this);
			radioContainer.addView(view);
			radioContainer.addView(createItemDivider());
			checklistMap.put(button.getId(), checklist);
			// Preselects by label: an answer equal to the second option's label gives checkedId 2.
			// If several labels match, each matching button is checked but the last one sets
			// checkedId.
			if (checklist.getLabel().equals(userAnswer.getAnswer())) {
				checkedId = button.getId();
				button.setChecked(true);
			}
		}
		// Runs for the preselection too, so a matched answer is stored again with notification and
		// the list shows that option's checkpoints.
		onCheckedChanged(checkedId);
	}

	private View createItemDivider() {
		View view = new View(getActivity());
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
		return view;
	}

	/**
	 * For a real id, stores the option's label with notification and shows its checkpoints, hiding
	 * the sub-list title when it has none; for -1, hides the title and empties the list.
	 */
	public void onCheckedChanged(int checkedId) {
		if (checkedId != -1) {
			Checklist checklist = checklistMap.get(checkedId);
			userAnswer.setAnswerAndNotify(checklist.getLabel());
			TreeSet<Checkpoint> checkpoints = checklist.getCheckpoint();
			checklistAdapter.setCheckpointsOnly(checkpoints);
			listTitle.setVisibility(checkpoints.isEmpty() ? View.GONE : View.VISIBLE);
		} else {
			listTitle.setVisibility(View.GONE);
			checklistAdapter.setEmptyChecklist();
		}		
	}

	@Override
	public void onDataSetChanged() {
		checklistAdapter.notifyDataSetChanged();
	}

	/**
	 * Works as a radio group by hand: visits every registered id, checks only the clicked row,
	 * then applies the selection.
	 */
	@Override
	public void onClick(View v) {
		for (int x = 0; x < checklistMap.size(); x++) {
			int viewId = checklistMap.keyAt(x);
			Checkable checkable = (Checkable) radioContainer.findViewById(viewId);
			checkable.setChecked(v == checkable);
		}
		onCheckedChanged(v.getId());
	}
}
