/*
 * Shows one checklist chosen by the user context. When the checklist schema allows several
 * instances, the user can switch, add, rename and delete named instances through an action-bar
 * list whose rows are maps holding the instance name. onCreate restores the user context from the
 * launching intent or the saved state, and onStart loads the checklist, makes sure at least one
 * stored instance exists and picks the one to show. Every selection ends in selectChecklist, which
 * builds a fresh ChecklistContext for the chosen instance and hands it to the list fragment. The
 * spinner adapter reads the instances list directly, so changes to it are followed by
 * notifyDataSetChanged.
 */
package de.hp24.checklist;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.budget.DialogFinishedListener;
import de.hp24.dao.DaoManager;
import de.hp24.schema.Checklist;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.ChecklistManager;
import de.hp24.userdata.UserContext;
import de.hp24.utils.Analytics;
import de.hp24.utils.ChecklistUtils;
import de.hp24.utils.SchemaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChecklistActivity extends Activity implements ActionBar.OnNavigationListener {
	/**
	 * Intent extra and saved-state key under which the UserContext parcelable travels.
	 */
	public static final String EXTRA_USER_CONTEXT = "userContext";
	/**
	 * Map key for the instance name in each spinner row, also bound to text1 of the dropdown item
	 * layout.
	 */
	private static final String KEY_INSTANCE_NAME = "instanceName";
	private Checklist checklist;
	private ChecklistViewFragment checklistView;
	private List<Map<String, String>> instances;
	private SimpleAdapter spinnerAdapter;
	private ActionBar actionBar;
	private ChecklistInstance currentChecklistInstance;
	private ChecklistStateManager checklistStateManager;
	private UserContext userContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklist_activity);
		checklistView = (ChecklistViewFragment) getFragmentManager().findFragmentById(R.id.checklistFragment);
		actionBar = getActionBar();
		
		// On first launch the context comes from the intent; after recreation the saved copy is
		// used, which carries the last selected instance name because selectChecklist writes it
		// into userContext.
		if (savedInstanceState == null) {
			userContext = getIntent().getParcelableExtra(EXTRA_USER_CONTEXT);
		} else {
			userContext = savedInstanceState.getParcelable(EXTRA_USER_CONTEXT);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	
		// Checklist and state manager are rebuilt on every start, so returning to the activity
		// reloads the instances from the database.
		checklist = ChecklistManager.getInstance(this).getChecklistById(
				userContext.getTopicId(), userContext.getChecklistId());
		setTitle(checklist.getLabel());
		
		checklistStateManager = new ChecklistStateManager(new DaoManager(this), userContext, 
				ChecklistUtils.getInitialInstanceName(checklist));
		// Never empty: when nothing is stored, a first instance with the checklist's initial name
		// is inserted.
		List<ChecklistInstance> checklistInstances = checklistStateManager.initChecklistInstances();
		
		String firstInstanceName = userContext.getInstanceName();
		
		// For instanceable checklists the instance is chosen through the action-bar list;
		// otherwise the name from the user context is loaded directly.
		if (SchemaUtils.isInstanceable(checklist)) {
			firstInstanceName = initInstanceHandling(checklistInstances, firstInstanceName);
			actionBar.setSelectedNavigationItem(getInstancePosition(firstInstanceName));
		} else {
			selectChecklist(checklist, firstInstanceName);
		}
		
		Analytics.with(this).checklistStart(userContext);
	}
	
	/**
	 * Linear search by name over the spinner rows; with duplicate names the first match wins, and
	 * a name not in the list throws.
	 */
	private int getInstancePosition(String instanceName) {
		for (int x = 0; x < instances.size(); x++) {
			if (instances.get(x).get(KEY_INSTANCE_NAME).equals(instanceName)) {
				return x;
			}
		}
		throw new RuntimeException("Unknown instanceName " + instanceName);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_USER_CONTEXT, userContext);
	}

	public Map<String, String> createAdapterValuesMap(ChecklistInstance checklistInstance) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_INSTANCE_NAME, checklistInstance.getInstanceName());
		return map;
	}
	
	/**
	 * Builds the spinner rows in DAO order and picks the instance to show: the first one by
	 * default, replaced by one whose name equals preferredInstanceName. Example: instances A, B, C
	 * with preferred B gives B; preferred X or null gives A.
	 */
	private String initInstanceHandling(List<ChecklistInstance> knownChecklistInstances, String preferredInstanceName) {
		String instanceNameToShow = null;
		instances = new ArrayList<Map<String,String>>();
		
		for (ChecklistInstance checklistInstance : knownChecklistInstances) {
			Map<String, String> map = createAdapterValuesMap(checklistInstance);

			if (instanceNameToShow == null || checklistInstance.getInstanceName().equals(preferredInstanceName)) {
				instanceNameToShow = checklistInstance.getInstanceName();
			}
			
			instances.add(map);
		}
		
		spinnerAdapter = new SimpleAdapter(this, instances, 
										R.layout.spinner_dropdown_item,
										new String[] { KEY_INSTANCE_NAME }, 
										new int[] { android.R.id.text1 });
		// In list mode the spinner takes the title's place, so the title itself is hidden.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(spinnerAdapter, this);
		actionBar.setDisplayShowTitleEnabled(false);
		return instanceNameToShow;
	}
	
	private void selectChecklist(Checklist checklist, String instanceName) {
		// Storing the name here is what onSaveInstanceState saves and onCreate restores.
		userContext.setInstanceName(instanceName);
		// Each selection creates a new context with that instance's answers loaded from the
		// database; the previous context is no longer referenced here.
		ChecklistContext checklistContext = checklistStateManager.createChecklistContext(checklist, 
				userContext.getRootChecklistId(), instanceName);
		
		currentChecklistInstance = checklistContext.getChecklistInstance();
		
		// Answer changes in this context are written through the DAO and then make the fragment
		// redraw its list.
		checklistContext.setDataSetChangedListener(checklistView);
		
		checklistView.setChecklist(userContext, checklistContext);
	}
	
	/**
	 * Inserts the new instance into the database, appends its row and selects the last position so
	 * the navigation callback loads it.
	 */
	private void addInstanceName(CharSequence instanceName) {
		final ChecklistInstance checklistInstance = checklistStateManager.createNewChecklistInstance(userContext.getRootChecklistId(),
				instanceName.toString());
		Map<String, String> map = createAdapterValuesMap(checklistInstance);
		instances.add(map);
		spinnerAdapter.notifyDataSetChanged();
		actionBar.setSelectedNavigationItem(instances.size() - 1);
	}

	/**
	 * If the last instance was deleted, initChecklistInstances inserts a fresh default one;
	 * passing null then selects the first row.
	 */
	private void deleteInstance(ChecklistInstance instance) {
		checklistStateManager.deleteInstance(instance);
		
		refreshSpinnerItems(checklistStateManager.initChecklistInstances(), null);
	}

	/**
	 * The renamed instance is found by its new name in the rebuilt list and selected again.
	 */
	private void updateInstance(ChecklistInstance instance) {
		checklistStateManager.updateInstance(instance);
		
		refreshSpinnerItems(checklistStateManager.initChecklistInstances(), instance);
	}
	
	/**
	 * Rebuilds the list in place so the adapter keeps its backing list. If the target index equals
	 * the current one, setSelectedNavigationItem does not fire the callback, so the instance is
	 * loaded explicitly when the index stays the same.
	 */
	private void refreshSpinnerItems(List<ChecklistInstance> knownChecklistInstances, ChecklistInstance instance) {
		instances.clear();
		
		for (ChecklistInstance checklistInstance : knownChecklistInstances) {
			instances.add(createAdapterValuesMap(checklistInstance));
		}
		
		spinnerAdapter.notifyDataSetChanged();

		// Example: after renaming the instance at position 2, target and current index are both 2,
		// so no callback fires and selectInstanceByPosition loads it directly.
		int selectedIndex = actionBar.getSelectedNavigationIndex();
		int instanceIndex = 0;
		if (instance != null) {
			instanceIndex = getInstancePosition(instance.getInstanceName());
		}
		actionBar.setSelectedNavigationItem(instanceIndex);
		if (instanceIndex == selectedIndex) {
			selectInstanceByPosition(instanceIndex);
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		selectInstanceByPosition(itemPosition);
		return true;
	}
	
	/**
	 * Reads the name stored at that row; a position outside the list throws.
	 */
	private void selectInstanceByPosition(int itemPosition) {
		String instanceName = instances.get(itemPosition).get(KEY_INSTANCE_NAME);
		selectChecklist(checklist, instanceName);
	}
	
	/**
	 * The add and edit actions exist only for instanceable checklists.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (SchemaUtils.isInstanceable(checklist)) {
			getMenuInflater().inflate(R.menu.checklist_activity_menu, menu);
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_new_variant:
			AlertDialog.Builder builder = new AlertDialog.Builder(ChecklistActivity.this);
			builder.setTitle(R.string.title_new_instance);
			final EditText editText = new EditText(ChecklistActivity.this);
			builder.setView(editText);
			builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
			// On OK the typed text becomes the name of a new stored instance, which is then
			// selected.
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addInstanceName(editText.getText());
					invalidateOptionsMenu();
				}
			});
			builder.create().show();
			break;
		case R.id.action_edit:
			// The dialog edits the instance currently shown. Delete reloads the list and selects
			// the first row, while save stores the new name and selects that instance again.
			ChecklistInstanceEntryEditDialog dialogFactory = new ChecklistInstanceEntryEditDialog(this, currentChecklistInstance, new DialogFinishedListener<ChecklistInstance>() {
				
				@Override
				public void onDialogFinished(ChecklistInstance instance) {
					deleteInstance(instance);
				}
			}, new DialogFinishedListener<ChecklistInstance>() {
				
				@Override
				public void onDialogFinished(ChecklistInstance instance) {
					updateInstance(instance);
				}
			});
			// The dialog is opened by calling its menu handler with this item directly, not by
			// registering it on the item.
			dialogFactory.onMenuItemClick(item);
			
			break;
		default:
			// Items other than the two actions fall through to the default handling.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
