/*
 * Hosts the checklist list view and its adapter, both created when the view is inflated, so
 * setChecklist works only after onCreateView. Each call to setChecklist builds a new view handler
 * for the hosting activity and the given user context and passes it with the new context to the
 * adapter. As DataSetChangedListener it makes the adapter redraw after answer changes.
 */
package de.hp24.checklist;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.teldalia.hp24.R;
import de.hp24.userdata.UserContext;

public class ChecklistViewFragment extends Fragment implements DataSetChangedListener {
	private ChecklistAdapter checklistAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checklist_view, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		checklistAdapter = new ChecklistAdapter();
		listView.setAdapter(checklistAdapter);
		return view;
	}
	
	public void setChecklist(UserContext userContext, ChecklistContext checklistContext) {
		ChecklistViewHandler checklistViewHandler = new ChecklistViewHandler(getActivity(), userContext);
		checklistAdapter.setChecklist(checklistViewHandler, checklistContext);
	}

	@Override
	public void onDataSetChanged() {
		// Rows are rebuilt through getView, which reads the current answers from the checklist
		// context.
		checklistAdapter.notifyDataSetChanged();
	}
}
