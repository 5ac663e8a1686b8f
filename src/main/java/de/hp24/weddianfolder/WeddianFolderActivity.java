/*
 * Screen that lists the folder's tools. onCreate only binds views; the list is filled once the
 * base class supplies a folder id, which also swaps the progress bar for the list and may prompt
 * an anonymous or signed-out user to create an account. Tapping a row starts that tool with extras
 * naming this folder. The account icon shows sign-in state and is refreshed both in onStart and in
 * onCreateOptionsMenu, because the menu item may not exist yet at start.
 */
package de.hp24.weddianfolder;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.teldalia.hp24.R;
import de.hp24.account.AccountActivity;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.AppConfig;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.wizard.WizardActivity;

/**
 * Serves as the adapter's selection listener, so row taps come back to onListItemSelected.
 */
public class WeddianFolderActivity extends BaseWeddianFolderActivity implements ListItemSelectedListener<WeddianFolderItem> {

	private CoordinatorLayout coordinatorLayout;
	private RecyclerView recyclerView;
	private FirebaseRemoteConfig remoteConfig;
	private View progressBar;
	/**
	 * Null until onCreateOptionsMenu runs; updateAccountIcon does nothing while it is null.
	 */
	private MenuItem accountMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weddian_folder_activity);
		setupToolbar("Dein Weddian Ordner", null);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		progressBar = findViewById(R.id.progressBar);
		remoteConfig = FirebaseRemoteConfig.getInstance();
	}

	@Override
	protected void onStartWithWeddianFolderId(String weddianFolderId) {
		super.onStartWithWeddianFolderId(weddianFolderId);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// A new adapter is made on every call, so the list is rebuilt each time a folder id is
		// delivered.
		recyclerView.setAdapter(new WeddianFolderAdapter(this, remoteConfig));
		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		showAccountTip();
	}

	private void showAccountTip() {
		if ((firebaseAuth.getCurrentUser() == null || firebaseAuth.getCurrentUser().isAnonymous())
				&& PreferencesUtils.shouldShowWeddianAccountReminder(this)) {
			// A stored value of 0, the default, marks the first reminder; it is read before
			// updateWeddianAccountReminder is called, so this check sees the stored value as it
			// was before that call.
			boolean firstReminder = PreferencesUtils.getLongPreference(this, PreferencesUtils.KEY_INTERNAL_ACCOUNT_REMINDER, 0) == 0;
			PreferencesUtils.updateWeddianAccountReminder(this);
			// The first time the sign-in wizard opens instead of the reminder.
			if (firstReminder) {
				startActivity(new Intent(this, WizardActivity.class).putExtra(WizardActivity.EXTRA_WIZARD_TYPE, "signin"));
				return;
			}
			// On later reminders, an indefinite snackbar stays until dismissed, and its action
			// opens the account screen.
			Snackbar.make(coordinatorLayout,
					R.string.snackbar_account_missing_title,
					Snackbar.LENGTH_INDEFINITE)
					.setAction(R.string.snackbar_account_missing_action, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(WeddianFolderActivity.this, AccountActivity.class));
						}
					})
					.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.with(this).weddianFolder();
		updateAccountIcon();
	}

	private void updateAccountIcon() {
		if (accountMenuItem != null) {
			// Filled icon for a signed-in, non-anonymous user; outline icon for an anonymous user
			// or no user.
			if (firebaseAuth.getCurrentUser() != null && !firebaseAuth.getCurrentUser().isAnonymous()) {
				accountMenuItem.setIcon(R.drawable.ic_person_white_24dp);
			} else {
				accountMenuItem.setIcon(R.drawable.ic_person_outline_white_24dp);
			}
		}
	}

	@Override
	public void onListItemSelected(WeddianFolderItem item) {
		// Rows without an activity class do nothing. When an AppConfig is set, its activity is
		// started instead of the row's class; both paths send the same two extras.
		if (item.getActivityClass() != null) {
			Intent intent;
			if (item.getAppConfig() == null) {
				intent = new Intent(WeddianFolderActivity.this, item.getActivityClass());
				intent.putExtra("FROM_WEDDIAN_FOLDER", true);
				intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
				startActivity(intent);
			} else {
				AppConfig appConfig = item.getAppConfig();
				intent = new Intent(WeddianFolderActivity.this, appConfig.getActivity());
				intent.putExtra("FROM_WEDDIAN_FOLDER", true);
				intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.weddian_folder_menu, menu);
		accountMenuItem = menu.findItem(R.id.action_account);
		updateAccountIcon();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Edit opens the folder configuration with the folder id and account opens the account
		// screen; any other item goes to the base class, whose result is returned.
		boolean result = true;
		if (item.getItemId() == R.id.action_edit) {
			Intent intent = new Intent(WeddianFolderActivity.this, WeddianFolderConfigActivity.class);
			intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
			startActivity(intent);
		} else if (item.getItemId() == R.id.action_account) {
			startActivity(new Intent(this, AccountActivity.class));
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
