/*
 * Shows who a wedding-planning folder is shared with and lets the owner create invite links or end
 * shares, but only once the Plus package is confirmed. Each onStart checks the inventory; if the
 * package is present, initSyncList enables the link button and binds a live Firebase list of the
 * folder's users. Removing a user and creating a link both fetch a Firebase ID token first and
 * then call the web service with it. The folder id from the launching intent and the signed-in
 * user read in onCreate are shared by all later steps.
 */
package de.hp24.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.android.dialogs.SimpleActivityFinishHandler;
import de.teldalia.hp24.R;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.signin.SignInData;
import de.hp24.utils.AlertDialogHelper;
import de.hp24.utils.Analytics;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ProgressDialogHelper;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import retrofit2.Call;
import retrofit2.Response;

public class SyncActivity extends AppCompatActivity {

    /**
     * Folder whose users are listed and shared; read once from the intent extra and passed to
     * every service call and to the database path.
     */
    private String weddianFolderId;
    /**
     * Signed-in user captured in onCreate and used only by prepareShareLinkRequest to get a token.
     */
    private FirebaseUser currentUser;
    private Button createLinkButton;
    /**
     * Live list of folder users; replaced on each initSyncList and released in onDestroy or before
     * rebinding.
     */
    private FirebaseListAdapter<SyncUser> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity);

        setTitle("Hochzeitsplanung freigeben");
        // May be null or empty if the extra is absent, in which case initSyncList still enables
        // the button but binds no list.
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        createLinkButton = (Button) findViewById(R.id.createLinkButton);
    }

    @Override
    protected void onStart() {
        // The inventory check runs on every start, not just on create, so returning from the shop
        // re-checks the purchase and may call initSyncList again.
        super.onStart();
        checkPlusPaket();
        Analytics.with(this).shareWeddianFolder();
    }

    @Override
    protected void onDestroy() {
        // Cleanup detaches the adapter's database listener; without it the adapter would keep
        // receiving updates after the activity is gone.
        if (adapter != null) {
            adapter.cleanup();
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the inventory asynchronously and branches in the callback: with the Plus package the
     * share list is set up, without it a non-cancelable dialog offers the shop or hands over to
     * SimpleActivityFinishHandler.
     */
    private void checkPlusPaket() {
        SimpleHzaInventory.with(this, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                if (inventoryHolder.hasPlusPaket()) {
                    initSyncList();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SyncActivity.this);
                    builder.setTitle("Plus-Paket notwendig");
                    builder.setMessage("Für das Teilen der Hochzeitsplanung ist das Plus-Paket notwendig");
                    builder.setPositiveButton("Plus-Paket", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShopActivity.launchActivity(SyncActivity.this, "Account Synchronisierung");
                        }
                    });
                    builder.setNegativeButton("Abbrechen", new SimpleActivityFinishHandler(SyncActivity.this));
                    // Not cancelable, so the user must pick one of the two buttons instead of
                    // dismissing the dialog and staying on an unusable screen.
                    builder.setCancelable(false);
                    builder.show();
                }
                // The holder is released in both branches once its answer has been read.
                inventoryHolder.destroy();
            }
        });
    }

    private void initSyncList() {
        Log.i("HZP", "https://wedding-db.example/sync/weddianFolderUsers/" + weddianFolderId);

        // The link button is only enabled here, after the Plus check has passed.
        createLinkButton.setEnabled(true);

        createLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareShareLinkRequest();
            }
        });

        // The list is bound only for a non-empty folder id, since the database path is built from
        // it.
        if (!TextUtils.isEmpty(weddianFolderId)) {
            final ListView syncListView = (ListView) findViewById(R.id.syncList);
            DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://wedding-db.example/sync/weddianFolderUsers/" + weddianFolderId);
            // Because onStart can reach this method more than once, the previous adapter is
            // cleaned up first so two listeners never watch the same path.
            if (adapter != null) {
                adapter.cleanup();
            }
            adapter = new FirebaseListAdapter<SyncUser>(this, SyncUser.class, R.layout.sync_item, ref) {
                @Override
                protected void populateView(View v, final SyncUser syncUser, int position) {
                    // The snapshot key of each child under the folder's user list is used as the
                    // user id for disconnecting.
                    final String uid = getRef(position).getKey();
                    TextView nameView = (TextView) v.findViewById(android.R.id.text1);
                    nameView.setText(syncUser.getName());
                    ImageButton actionButton = (ImageButton) v.findViewById(R.id.actionButton);
                    // Row views can be reused, so both branches set the button visibility and the
                    // role text; an OWNER row gets no remove button, any other role gets one bound
                    // to that row's uid.
                    if ("OWNER".equals(syncUser.getRole())) {
                        actionButton.setVisibility(View.GONE);
                        ((TextView) v.findViewById(android.R.id.text2)).setText("Eigentümer");
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(android.R.id.text2)).setText("Darf bearbeiten");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableSync(uid, syncUser);
                            }
                        });
                    }
                }
            };
            syncListView.setAdapter(adapter);
        }
    }

    /**
     * Confirmation step before ending a share; only "Ja" continues to the network call, and "Nein"
     * with a null listener just closes the dialog.
     */
    private void disableSync(final String uid, SyncUser syncUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Freigabe beenden");
        builder.setMessage("Soll die Freigabe für " + syncUser.getName() + " beendet werden?");
        builder.setNegativeButton("Nein", null);
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableSync(uid);
            }
        });
        builder.show();
    }

    /**
     * Ends the share for one user: shows a loader, gets a token (false reuses a cached one unless
     * it has expired), then calls disconnect with folder id, user id and token.
     */
    private void disableSync(final String uid) {
        final ProgressDialog progressDialog = ProgressDialogHelper.createLoaderProgressDialog(this, "Freigabe wird beendet...");
        progressDialog.show();
        // If token retrieval fails, the progress dialog is closed and an error shown.
        FirebaseAuth.getInstance().getCurrentUser().getToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult getTokenResult) {
                WeddianServiceGenerator.create(SyncActivity.this).disconnectWeddianFolder(weddianFolderId, uid, getTokenResult.getToken()).enqueue(new UiThreadCallback<Void>(SyncActivity.this, progressDialog) {
                    @Override
                    public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
                        // Only a non-200 status is reported; on 200 nothing is done here because
                        // the removal shows up through the live list.
                        if (response.code() != 200) {
                            AlertDialogHelper.dialog(SyncActivity.this, "Fehler", "Fehler beim Löschen der Freigabe: " + response.code(), null).show();
                        }
                        // otherwise we do nothing - the firebase list will update automatically
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                Toast.makeText(SyncActivity.this, "Server nicht erreichbar. Bitte probiere es später erneut.", Toast.LENGTH_SHORT).show();
            }
        });
        // The analytics event is sent as soon as the request is started, whatever its outcome.
        Analytics.with(this).shareWeddianFolderEvent("remove-share");
    }

    /**
     * Hands the link to the system chooser as a plain-text ACTION_SEND, with the signed-in user's
     * name in both subject and chooser title.
     */
    public void shareWeddianFolder(String shareLink) {
        Log.i("HZP", "Share link: " + shareLink);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        SignInData signInData = PreferencesUtils.getSignInData(this);
        String title = "Hochzeitsplanung Einladung von " + signInData.getName();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * First step of link creation: gets a token from the user captured in onCreate and passes it
     * to requestShareLink; a token failure only shows a toast.
     */
    public void prepareShareLinkRequest() {
        currentUser.getToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult getTokenResult) {
                requestShareLink(getTokenResult.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SyncActivity.this, "Server nicht erreichbar. Bitte probiere es später erneut.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the service for a share link with the token as secret; a successful body's link is
     * passed to shareWeddianFolder, any other reply shows the status code.
     */
    private void requestShareLink(String secret) {
        final ProgressDialog progressDialog = ProgressDialogHelper.createLoaderProgressDialog(this, "Freigabelink wird erstellt...");
        progressDialog.show();
        WeddianServiceGenerator.create(this).getShareLink(weddianFolderId, secret).enqueue(new UiThreadCallback<ShareLink>(this, progressDialog) {
            @Override
            public void onResponseOnUiThread(Call<ShareLink> call, Response<ShareLink> response) {
                // A non-2xx reply has no body, so it is shown as an error.
                if (response.isSuccessful() && response.body() != null) {
                    shareWeddianFolder(response.body().getLink());
                } else {
                    AlertDialogHelper.dialog(SyncActivity.this, "Fehler", "Fehler beim Erstellen des Freigabelinks: " + response.code(), null).show();
                }
            }
        });
        // Logged when the request is enqueued, not when the link arrives.
        Analytics.with(this).shareWeddianFolderEvent("create-link");
    }
}
