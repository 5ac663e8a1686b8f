/*
 * Start screen that shows the tile list and routes taps on tiles, banners and the status row to
 * other screens. onCreate finds the TileView fragment, wraps it in a TileActivityController,
 * registers this activity as all three listeners and starts the tile loader. Each onStart
 * refreshes the tiles, reads the user's Weddian folder id from Firebase when signed in, and may
 * show a version-update dialog and the privacy-terms dialog. Declining the privacy terms finishes
 * the activity, and accepting them can lead into the setup wizard. Inventory changes from the shop
 * code also trigger a tile refresh.
 */
package de.hp24.tile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.about.AppInfoActivity;
import de.hp24.account.AccountActivity;
import de.hp24.fairs.FairListActivity;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.ShopActivity;
import de.hp24.schema.Topic;
import de.hp24.settings.PreferencesActivity;
import de.hp24.utils.ActionBarUtils;
import de.hp24.utils.ActivityLaunchClickListener;
import de.hp24.utils.Analytics;
import de.hp24.utils.AndroidUtils;
import de.hp24.utils.Config;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.VersionResponse;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.wizard.WizardActivity;

import retrofit2.Call;
import retrofit2.Response;

public class TileActivity extends Activity implements InventoryChangedListener, BannerClickListener,
        OnStatusClickListener, ListItemSelectedListener<Topic> {

    private TileActivityController controller;
    private TileView tileView;
    /**
     * Filled asynchronously by initWeddianFolderId and stays null until that read returns a value.
     */
    private String weddianFolderId;

    private enum AnalyticsType {
        UPDATE_WINDOW,
        SUB_MENU
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.tile_activity);
        ActionBarUtils.with(this).gradientBackground();

        // The fragment is declared in the tile_activity layout, so it already exists once
        // setContentView returns.
        tileView = (TileView) getFragmentManager().findFragmentById(R.id.tileViewFragment);

        setTitle(R.string.app_name_title);

        controller = new TileActivityController(this, tileView);
        // Listeners are registered before the loader starts because the fragment hands its
        // listener fields to a new adapter when setTiles runs.
        controller.setListItemSelectedListener(this);
        controller.setOnStatusClickListener(this);
        controller.setBannerClickListener(this);

        // Loader id 0 with no arguments; TileLoaderHandler receives the controller.
        getLoaderManager().initLoader(0, null, new TileLoaderHandler(this, controller));

        // Only on a fresh launch, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            PreferencesUtils.checkInternalSettings(this);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        initWeddianFolderId();
        // Refreshes the adapter so data changed on other screens shows on return.
        controller.onStart();

        // Runs on every onStart, so the privacy dialog reappears each time the screen starts until
        // the terms are accepted.
        showDialogsOnLaunch();

        Analytics.with(this).appStart(this, "startseite", getIntent());
    }

    private void initWeddianFolderId() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user nothing is read and weddianFolderId keeps its previous value.
        if (currentUser != null) {
            FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://planner-db.example/users")
                    .child(currentUser.getUid())
                    .child("weddianFolderId")
                    .addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing node leaves the field unchanged.
                            if (dataSnapshot.exists()) {
                                weddianFolderId = dataSnapshot.getValue(String.class);
                                Log.i("HZP", "TileActivity: weddianFolderId: " + weddianFolderId);
                            }
                        }
                    });
        }
    }

    private void showDialogsOnLaunch() {
        // The version check runs only when checkRatingReminder returns false.
        if (!PreferencesUtils.checkRatingReminder(this)) {
            checkVersion();
        }

        // Shown independently of the version check, so both dialogs can appear in one start.
        if (!PreferencesUtils.privacyTermsAccepted(this)) {
            showPrivacyTerms();
        }
    }

    private void showPrivacyTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Datenschutzbestimmungen");

        View view = getLayoutInflater().inflate(R.layout.privacy_terms, null);
        final CheckBox termsAccepted = (CheckBox) view.findViewById(R.id.termsAccepted);
        builder.setView(view);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok with the box unchecked counts as declining and finishes the activity.
                if (termsAccepted.isChecked()) {
                    savePrivacyTerms();
                    // A missing stored wedding date means setup was never completed, so the wizard
                    // opens next.
                    if (PreferencesUtils.getPreference(TileActivity.this, "preferences_wedding_date", (String) null) == null) {
                        startActivity(new Intent(TileActivity.this, WizardActivity.class));
                    }
                } else {
                    finish();
                }
            }
        });
        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Dismissing with back also counts as declining.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // This button also closes the dialog; it is shown again when the activity is next started,
        // until accepted.
        builder.setNeutralButton("Bestimmungen anzeigen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://planner-app.example/privacy"));
                startActivity(intent);
            }
        });
        builder.show();
    }

    private void savePrivacyTerms() {
        // Stores acceptance locally first, so the dialog stops appearing even without a signed-in
        // user.
        PreferencesUtils.savePrivacyTerms(this);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Only signed-in users also get the acceptance time in milliseconds written under their
        // Firebase user node.
        if (currentUser != null) {
            Log.i("HZP", "User id " + currentUser.getUid());
            FirebaseDatabase.getInstance().getReference("users")
                    .child(currentUser.getUid())
                    .child("privacyTerms")
                    .setValue(System.currentTimeMillis());
        }
    }

    private void checkVersion() {
        // A default of 0 makes the first check pass at once.
        long timestamp = PreferencesUtils.getLongPreference(this,
                "internal_update_reminder_timestamp", 0);

        // check at most once a day
        if (System.currentTimeMillis() - timestamp > PreferencesUtils.DAY_IN_MILLIS) {
            String version = AndroidUtils.getVersion(this);
            int api = Build.VERSION.SDK_INT;

            Log.i("HZP", "Checking version: " + version + " / " + api);

            Call<VersionResponse> versionCall = WeddianServiceGenerator.create(this)
                    .getVersion("android", version, "" + api);
            // UiThreadCallback delivers the response on the UI thread, which the dialog needs;
            // failures are ignored.
            versionCall.enqueue(new UiThreadCallback<VersionResponse>(this) {
                @Override
                public void onFailure(Call<VersionResponse> call, Throwable t) {
                }

                @Override
                public void onResponseOnUiThread(Call<VersionResponse> call, Response<VersionResponse> response) {
                    // Only a 200 response is evaluated; any other code leaves the user
                    // undisturbed.
                    if (response.code() == 200) {
                        VersionResponse result = response.body();
                        Log.i("HZP", "Version Valid: " + result.isVersionValid() + " critical: " +
                                result.getVersionCritical() + " Message: " + result.getMessage());

                        if (!result.isVersionValid()) {
                            showNewVersionAvailableDialog(result);
                        }
                    }
                }
            });
        }
    }

    private void showNewVersionAvailableDialog(VersionResponse result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TileActivity.this);
        builder.setTitle("Neue Version verfügbar");

        // Falls back to a built-in German message when the server sends none.
        if (TextUtils.isEmpty(result.getMessage())) {
            builder.setMessage("Eine neue Version vom Hochzeitsplaner+ ist verfügbar. Bitte aktualisiere die App bei der nächsten Gelegenheit.");
        } else {
            builder.setMessage(result.getMessage());
        }

        // A null flag counts as not critical; critical updates get no Later button and no pause,
        // so the dialog returns on the next start.
        if (result.getVersionCritical() == null || result.getVersionCritical() == false) {
            builder.setNegativeButton("Später", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts the one-day pause checked in checkVersion.
                    PreferencesUtils.setPreference(TileActivity.this,
                            "internal_update_reminder_timestamp",
                            System.currentTimeMillis());
                    Analytics.with(TileActivity.this).buttonClicked("appUpdate", "later");
                }
            });
        }
        builder.setPositiveButton("Jetzt aktualisieren", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=de.teldalia.hp24"));
                // Without an app that handles the market link, the exception is swallowed and
                // nothing opens, but the click is still logged.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                Analytics.with(TileActivity.this).buttonClicked("appUpdate", "now");
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the account item is handled here; the other items get their own click listeners in
        // onCreateOptionsMenu.
        switch (item.getItemId()) {
            case R.id.action_account:
                startActivity(new Intent(this, AccountActivity.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tile_activity_menu, menu);
        // Each item starts the named activity through ActivityLaunchClickListener.
        menu.findItem(R.id.action_settings).setOnMenuItemClickListener(new ActivityLaunchClickListener(this, PreferencesActivity.class));
        menu.findItem(R.id.action_wedding_faires).setOnMenuItemClickListener(new ActivityLaunchClickListener(this, FairListActivity.class));
        menu.findItem(R.id.action_info).setOnMenuItemClickListener(new ActivityLaunchClickListener(this, AppInfoActivity.class));
        menu.findItem(R.id.action_shop).setOnMenuItemClickListener(new ActivityLaunchClickListener(this, ShopActivity.class));

        return true;
    }

    @Override
    public void onListItemSelected(Topic item) {
        // The controller builds the TopicActivity intent for the tapped topic.
        controller.showTopic(item);
    }

    @Override
    public void onStatusClick() {
        Intent intent = new Intent(this, PreferencesActivity.class);
        startActivity(intent);
    }

    @Override
    public void onInventoryChanged(InventoryHolder inventoryHolder) {
        // Purchases can change what the tiles show, so the adapter is told to redraw.
        tileView.updateTiles();
    }

    @Override
    public void onBannerClick(BannerViewElement element) {
        // Three banners open activities taken from Config entries, and the folder banner opens
        // WeddianFolderActivity directly.
        switch (element.getBanner()) {
            case SERVICE_PROVIDER:
                startActivity(new Intent(this, Config.APP_SERVICE_PROVIDER.getActivity()));
                break;
            case WEDDING_FAIR:
                startActivity(new Intent(this, Config.APP_WEDDING_FAIR.getActivity()));
                break;
            case HP24:
                startActivity(new Intent(this, Config.APP_GUIDE_BOOK.getActivity()));
                break;
            case WEDDIAN_FOLDER:
                startActivity(new Intent(this, WeddianFolderActivity.class));
        }
    }
}
