/*
 * Runs the account screen. Signed-out or anonymous users see sign-in. Signed-in users see their
 * profile and folder list, plus actions to log out, delete the account, paste an invitation link,
 * and activate, share, edit or disconnect folders. SignInDelegate reports a sign-in through
 * onToken, which stores the token, signs in with SignInHandler and merges the sign-in data into
 * the user's database node. It then either loads the existing folder into preferences or builds a
 * new folder and opens its config screen for a result. onStart attaches a live listener on the
 * user's active folder id and refreshes the screen; onStop detaches it and cleans up the list
 * adapter.
 */
package de.hp24.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.notif.NotificationTokenUtils;
import de.hp24.signin.FirebaseConstants;
import de.hp24.signin.SignInData;
import de.hp24.signin.UserData;
import de.hp24.signin.WeddianFolder;
import de.hp24.signin.WeddianUserData;
import de.hp24.utils.Analytics;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.WeddianIntents;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;
import de.hp24.weddianfolder.NewWeddianFolderBuilder;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.hp24.weddianfolder.WeddianFolderPreferencesSync;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The two callback interfaces are how SignInDelegate and the folder list adapter report back; the
 * fragment passes itself to both when it creates them.
 */
public class AccountFragment extends Fragment implements SignInDelegate.SignInCallbacks, WeddianFolderListAdapter.WeddianFolderCallbacks {

    /**
     * Shared by the account deletion and the sign-in setup flows; hideDialog dismisses it, and it
     * is only set back to null when it was showing at that moment.
     */
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private SignInDelegate signInDelegate;
    private View signInView;
    private View loggedInView;
    private View benefitsWeddianFolder;
    private View benefitsPlusPaket;
    private View weddianFolderView;
    private ListView weddianFolderListView;
    private TextView name;
    private TextView status;

    private WeddianFolderListAdapter weddianFolderListAdapter;
    /**
     * Kept together with weddianFolderIdRef so onStop can remove exactly the listener that onStart
     * added.
     */
    private ValueEventListener weddianFolderIdListener;
    private DatabaseReference weddianFolderIdRef;
    /**
     * Filled by the user-node read in updateUi when the node exists; stays null while signed out.
     */
    private WeddianUserData weddianUserData;
    /**
     * Kept with deleteAccountResponseListener so onDestroy can detach the response listener if a
     * deletion was started.
     */
    private DatabaseReference deleteAccountResponseRef;
    private ValueEventListener deleteAccountResponseListener;

    /**
     * The arguments bundle is empty; the fragment reads all its state from the signed-in user and
     * the database rather than from arguments.
     */
    public static AccountFragment create() {
        Bundle args = new Bundle();

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_fragment, container, false);

        signInView = rootView.findViewById(R.id.signInContent);
        loggedInView = rootView.findViewById(R.id.loggedInContent);
        name = (TextView) rootView.findViewById(R.id.name);
        status = (TextView) rootView.findViewById(R.id.status);
        benefitsWeddianFolder = rootView.findViewById(R.id.benefitsWeddianFolder);
        benefitsPlusPaket = rootView.findViewById(R.id.benefitsPlusPaket);
        weddianFolderView = rootView.findViewById(R.id.weddianFolderView);
        weddianFolderListView = (ListView) rootView.findViewById(R.id.listView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        rootView.findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        rootView.findViewById(R.id.buttonWeddianFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeddianFolder();
            }
        });
        rootView.findViewById(R.id.buttonAcceptLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLink();
            }
        });
        rootView.findViewById(R.id.buttonDeleteAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount();
            }
        });

        // The delegate gets this fragment as its callback target; onStart, onStop and unmatched
        // activity results are forwarded to it.
        signInDelegate = new SignInDelegate(getContext(), (SignInButton) rootView.findViewById(R.id.signInButton), this);

        return rootView;
    }

    /**
     * Asks for confirmation first; the cancel button has no listener, so only the positive button
     * leads to deleteAccountNow.
     */
    private void deleteAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Daten löschen");
        builder.setMessage("Warnung: dein Konto und deine Daten werden gelöscht. Dies kann nicht rückgängig gemacht werden.");
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Jetzt löschen!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAccountNow();
            }
        });
        builder.show();
    }

    /**
     * Sends a deletion request through the database instead of deleting locally. If no user is
     * signed in, nothing happens and no progress dialog is shown.
     */
    private void deleteAccountNow() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Deine Daten werden gelöscht. Bitte warten...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // push creates a new unique child key, so every request gets its own slot; the same
            // key names the slot under response where the answer is expected.
            DatabaseReference requestRef = FirebaseDatabase.getInstance().getReference("deleteAccount").child("request").push();
            requestRef.child(currentUser.getUid()).setValue(true);
            // A persistent listener, not a single value event, because the response node does not
            // exist yet; the first callback usually reports it as missing and is ignored. It is
            // removed when the fragment is destroyed.
            deleteAccountResponseRef = FirebaseDatabase.getInstance().getReference("deleteAccount").child("response").child(requestRef.getKey());
            deleteAccountResponseListener = deleteAccountResponseRef.addValueEventListener(new IgnoreOnCancelledListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Only the presence of a response counts; its content is not read, and once it
                    // appears the dialog is closed and the user is logged out, which finishes the
                    // activity.
                    if (dataSnapshot.exists()) {
                        hideDialog();
                        logout();
                    }
                }
            });
        }
    }

    /**
     * Shows a text field for an invitation link and hands a non-blank entry to SyncConfirmActivity
     * as the intent's data Uri.
     */
    private void inputLink() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Einladungslink einfügen");
        builder.setMessage("Bitte füge deinen Einladungslink ins folgende Eingabefeld in:");
        final EditText editText = new EditText(getContext());
        editText.setMaxLines(3);
        builder.setView(editText);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String link = editText.getText().toString();
                // Empty or whitespace-only input skips the launch, and the dialog is still
                // dismissed.
                if (StringUtils.hasText(link)) {
                    Intent intent = new Intent(getContext(), SyncConfirmActivity.class);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Called from onStart, after sign-in results and after sign-in or token failures, so each
     * branch sets the visibility of every section it owns rather than relying on earlier state.
     */
    private void updateUi() {
        // Hidden before the database read below completes, so for a signed-in user the sections
        // keep their previous state until the callback runs.
        progressBar.setVisibility(View.GONE);

        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // An anonymous user is treated the same as no user: the sign-in section and the folder
        // benefits are shown.
        if (currentUser == null || currentUser.isAnonymous()) {
            name.setText("Nicht eingeloggt");
            status.setVisibility(View.GONE);
            signInView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
            benefitsWeddianFolder.setVisibility(View.VISIBLE);
            updatePlusPaket(currentUser);
        }
        else {
            // Reads the user node once. If the node does not exist, onDataChange changes nothing,
            // and the screen stays as it was before the read.
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example/users").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        weddianUserData = dataSnapshot.getValue(WeddianUserData.class);

                        // A profile without a given name gets a text asking the user to log out
                        // and in again; the e-mail line is still filled.
                        if (TextUtils.isEmpty(weddianUserData.getGivenName())) {
                            name.setText("Deine Daten müssen aktualisiert werden. Bitte melde dich kurz ab und wieder an.");
                        }
                        else {
                            name.setText("Eingeloggt als " + weddianUserData.getGivenName());
                        }
                        status.setText("Mit E-Mail: " + weddianUserData.getEmail());
                        status.setVisibility(View.VISIBLE);

                        signInView.setVisibility(View.GONE);
                        loggedInView.setVisibility(View.VISIBLE);

                        // The folder list is only built when the profile has an active folder id;
                        // without one, the benefits section set elsewhere stays visible.
                        if (!TextUtils.isEmpty(weddianUserData.getWeddianFolderId())) {
                            loadWeddianFolders(currentUser.getUid(), weddianUserData.getWeddianFolderId());
                        }
                        updatePlusPaket(currentUser);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showDialogAndFinish(databaseError.getMessage(), false);
                }
            });
        }
        // Runs for every non-null user, anonymous ones included, whereas the profile section above
        // needs a non-anonymous user.
        if (currentUser != null) {
            NotificationTokenUtils.updateNotificationToken(getActivity(), currentUser.getUid());
        }
    }

    /**
     * Queries the purchase inventory once. If the plus purchase is owned, the plus benefits are
     * hidden and the purchase is saved for currentUser, which is null or anonymous when called
     * from the signed-out branch. The holder is destroyed after its first callback.
     */
    private void updatePlusPaket(final FirebaseUser currentUser) {
        SimpleHzaInventory.with(getActivity(), new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                if (inventoryHolder.hasPlusPaket()) {
                    benefitsPlusPaket.setVisibility(View.GONE);
                    PurchaseUtils.savePlusPaket(currentUser, inventoryHolder.getPlusPaketPurchase());
                }
                else {
                    benefitsPlusPaket.setVisibility(View.VISIBLE);
                }
                inventoryHolder.destroy();
            }
        });
    }

    /**
     * Swaps the benefits section for the folder list and binds a new adapter to the user's folder
     * entries in the database.
     */
    private void loadWeddianFolders(String uid, String activeWeddianFolderId) {
        benefitsWeddianFolder.setVisibility(View.GONE);
        weddianFolderView.setVisibility(View.VISIBLE);

        DatabaseReference weddianFolders = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example/sync/userWeddianFolders").child(uid);

        // The old adapter is cleaned up before it is replaced, since updateUi can run several
        // times while the fragment is visible.
        if (weddianFolderListAdapter != null) {
            weddianFolderListAdapter.cleanup();
        }
        // The adapter receives the active folder id to mark, this fragment for the edit, activate,
        // share and disconnect callbacks, and the user's folders reference.
        weddianFolderListAdapter = new WeddianFolderListAdapter(getActivity(), activeWeddianFolderId, this, weddianFolders);
        weddianFolderListView.setAdapter(weddianFolderListAdapter);
    }

    @Override
    public void editWeddianFolder(String weddianFolderId) {
        Intent intent = new Intent(getActivity(), WeddianFolderConfigActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
    }

    /**
     * Writes the chosen id into the user node. The live listener from initWeddianFolderIdListener
     * then passes it to the adapter. Preferences are loaded from that folder, and openImmediately
     * opens the folder screen afterwards.
     */
    @Override
    public void activateWeddianFolder(String weddianFolderId, boolean openImmediately) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            FirebaseDatabase
                    .getInstance()
                    .getReferenceFromUrl("https://sample-db.example/users")
                    .child(currentUser.getUid())
                    .child("weddianFolderId")
                    .setValue(weddianFolderId);
            updatePreferencesFromWeddianFolder(weddianFolderId, openImmediately);
        }
    }

    /**
     * Reads the folder once. If it is missing, neither the preferences nor the navigation change.
     * Database cancellation is swallowed by IgnoreOnCancelledListener.
     */
    private void updatePreferencesFromWeddianFolder(final String weddianFolderId, final boolean openImmediately) {
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example/weddianFolder")
                .child(weddianFolderId)
                .addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            WeddianFolder weddianFolder = dataSnapshot.getValue(WeddianFolder.class);
                            new WeddianFolderPreferencesSync(getActivity()).updatePreferences(weddianFolder);

                            if (openImmediately) {
                                startWeddianFolder();
                            }
                        }
                    }
                });
    }

    /**
     * After confirmation, the disconnect goes through the web service rather than a direct
     * database write, authenticated by the user's ID token.
     */
    @Override
    public void disconnectWeddianFolder(final String weddianFolderId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Warnung");
        builder.setMessage("Wenn der Weddian Ordner getrennt wird, hast du keinen Zugriff mehr darauf.");
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Trennen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
                    // The uid is captured before the asynchronous token request, so the call uses
                    // the user who confirmed the dialog.
                    final String currentUserUid = currentUser.getUid();
                    // false asks for the cached token unless it has expired. A failed token
                    // request has no listener here, so it produces no message.
                    currentUser.getToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                        @Override
                        public void onSuccess(GetTokenResult getTokenResult) {
                            String token = getTokenResult.getToken();
                            Call<Void> call = WeddianServiceGenerator.create(getActivity()).disconnectWeddianFolder(weddianFolderId, currentUserUid, token);
                            call.enqueue(new UiThreadCallback<Void>(getActivity()) {
                                @Override
                                public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
                                    // Any code other than 200, including other success codes, is
                                    // reported as a failure; a 200 response shows nothing.
                                    if (response.code() != 200) {
                                        Toast.makeText(getActivity(), "Weddian Ordner konnte nicht getrennt werden. (" + response.code() + ")", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailureOnUiThread(Call<Void> call, Throwable t) {
                                    Toast.makeText(getActivity(), "Weddian Ordner konnte nicht getrennt werden. (" + t.getMessage() + ")", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            }
        });
        builder.show();
    }

    @Override
    public void shareWeddianFolder(String weddianFolderId) {
        Intent intent = new Intent(getActivity(), SyncActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
    }

    /**
     * The id listener is attached before updateUi builds the adapter. Its first callback can
     * therefore arrive while the adapter is still null; that callback is ignored by the null
     * check, and later changes reach the adapter.
     */
    @Override
    public void onStart() {
        super.onStart();

        initWeddianFolderIdListener();

        updateUi();

        signInDelegate.onStart();

        Analytics.with(getContext()).sendAccount();
    }

    /**
     * Attached only when a user is signed in. An empty or missing folder id is ignored, so the
     * adapter keeps its last active id when the field is cleared.
     */
    private void initWeddianFolderIdListener() {
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            weddianFolderIdListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String newWeddianFolderId = dataSnapshot.getValue(String.class);
                    if (!TextUtils.isEmpty(newWeddianFolderId) && weddianFolderListAdapter != null) {
                        weddianFolderListAdapter.updateActiveWeddianFolderId(newWeddianFolderId);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Read errors of this listener are only reported to crash reporting; the
                    // screen keeps its current state.
                    FirebaseCrash.report(databaseError.toException());
                }
            };
            weddianFolderIdRef = FirebaseDatabase.getInstance()
                    .getReferenceFromUrl("https://sample-db.example/users")
                    .child(currentUser.getUid())
                    .child("weddianFolderId");
            weddianFolderIdRef.addValueEventListener(weddianFolderIdListener);
        }
    }

    /**
     * Closes the progress dialog when the fragment leaves the foreground, for example while the
     * sign-in or config screens are shown.
     */
    @Override
    public void onPause() {
        super.onPause();

        hideDialog();
    }

    /**
     * Undoes what onStart set up. The adapter is cleaned up but stays assigned, so
     * loadWeddianFolders cleans it again before replacing it on the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        signInDelegate.onStop();
        if (weddianFolderIdRef != null && weddianFolderIdListener != null) {
            weddianFolderIdRef.removeEventListener(weddianFolderIdListener);
        }
        if (weddianFolderListAdapter != null) {
            weddianFolderListAdapter.cleanup();
        }
    }

    /**
     * The deletion response listener outlives onStop, so it is only removed here, and only if a
     * deletion was started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteAccountResponseRef != null) {
            deleteAccountResponseRef.removeEventListener(deleteAccountResponseListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WEDDIAN_FOLDER_CONFIG is the request code from launchConfigActivityForWeddianFolder; every other result is
        // passed to the sign-in delegate.
        if (requestCode == WeddianIntents.RequestCode.WEDDIAN_FOLDER_CONFIG) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Toast.makeText(getActivity(), "Weddian Ordner eingerichtet", Toast.LENGTH_SHORT).show();
            }
            // Without result data the screen is not refreshed, even when the result code is OK.
            if (data != null) {
                onStartWithWeddianFolderId(data.getStringExtra("WEDDIAN_FOLDER_ID"));
            }
        }
        else {
            signInDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Signs out and clears the stored sign-in data and token before finishing the activity.
     * Deletion, the logout button and nothing else lead here.
     */
    private void logout() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        PreferencesUtils.clearSignInAndToken(getContext());
        Toast.makeText(getContext(), "Account entfernt", Toast.LENGTH_SHORT).show();

        Analytics.with(getContext()).buttonClicked("account", "logout");

        getActivity().finish();
    }

    /**
     * CLEAR_TOP brings an existing folder activity to the front and removes the activities above
     * it. The account activity is finished so back does not return to it.
     */
    private void startWeddianFolder() {
        Intent intent = new Intent(getContext(), WeddianFolderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sign-in failures clear the stored token and refresh the screen before showing the error.
     */
    @Override
    public void onSignInFailed(GoogleSignInResult result) {
        showDialogAndFinish(result.getStatus().getStatusMessage(), true);
    }

    @Override
    public void onSignInButton() {
        Analytics.with(getContext()).buttonClicked("account", "createStart");
        signInDelegate.signInFromFragment(this);
    }

    /**
     * clearUserData is true only for sign-in and token failures, where the stored token must not
     * be reused and the screen is refreshed; database errors keep the token and the screen, so a
     * failing read of updateUi is not repeated. The activity closes when the dialog is confirmed.
     */
    private void showDialogAndFinish(String message, boolean clearUserData) {
        // The progress dialog is closed first, so it does not stay on screen behind the error
        // dialog.
        hideDialog();
        if (clearUserData) {
            PreferencesUtils.clearSignInAndToken(getContext());
            updateUi();
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle("Fehler beim Anmelden");
        builder.setMessage("Es gab einen Fehler beim Anmelden (" + message + ").\n\nBitte stelle sicher, dass du eine Internetverbindung hast und probiere es erneut.");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }).show();

        Analytics.with(getContext()).appFail("account", message);
    }

    /**
     * A dialog that exists but is not showing is kept and not nulled.
     */
    private void hideDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onToken(final UserData userData) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Weddian Account wird eingerichtet ...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        PreferencesUtils.storeToken(getContext(), userData.getToken());

        SignInHandler signInHandler = new SignInHandler();
        signInHandler.signIn(userData.getToken(), new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        SignInData signInData = userData.getSignInData();
                        FirebaseUser firebaseUser = authResult.getUser();
                        updateUserNode(signInData, firebaseUser);

                        Analytics.with(getActivity()).signUp();
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showDialogAndFinish(e.getMessage(), true);
                    }
                });
    }

    /**
     * updateChildren merges the sign-in map into the node and leaves other children such as
     * created and weddianFolderId untouched. The following single read therefore sees both the
     * merged data and the existing fields.
     */
    private void updateUserNode(final SignInData signInData, final FirebaseUser firebaseUser) {
        final DatabaseReference userRoot = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://sample-db.example/users")
                .child(firebaseUser.getUid());

        userRoot.updateChildren(signInData.toMap());

        userRoot.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideDialog();
                // created is written only when absent, so the first login sets it and later logins
                // keep the original value.
                if (!dataSnapshot.child("created").exists()) {
                    userRoot.child("created").setValue(FirebaseConstants.createEmptyTimestamp());
                }

                // An existing folder id means a returning user, whose folder settings are loaded
                // into preferences; without one a new empty folder is built, recorded as the
                // user's folder and its config screen opened.
                DataSnapshot weddianFolderIdSnapshot = dataSnapshot.child("weddianFolderId");
                if (weddianFolderIdSnapshot.exists()) {
                    Log.i("HZP", "user is logging in into existing account");
                    String weddianFolderId = weddianFolderIdSnapshot.getValue(String.class);
                    updatePreferencesFromWeddianFolder(weddianFolderId, false);
                    onStartWithWeddianFolderId(weddianFolderId);
                }
                else {
                    Log.i("HZP", "user is logging into new account with empty weddian folder");
                    NewWeddianFolderBuilder.buildSchema(firebaseUser, new NewWeddianFolderBuilder.OnFolderFinishedListener() {
                        @Override
                        public void onFolderFinished(String weddianFolderId) {
                            // Recording the id also triggers the live folder id listener while it
                            // is attached; the config screen is then opened for a result.
                            userRoot.child("weddianFolderId").setValue(weddianFolderId);
                            launchConfigActivityForWeddianFolder(weddianFolderId);
                        }

                        @Override
                        public void onFolderFailed(Exception e) {
                            // Folder build errors and database errors keep the stored token,
                            // unlike sign-in failures.
                            showDialogAndFinish(e.getMessage(), false);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showDialogAndFinish(databaseError.getMessage(), false);
            }
        });
    }

    /**
     * Opened for a result with the WEDDIAN_FOLDER_CONFIG request code, which onActivityResult
     * checks to tell it apart from sign-in results.
     */
    private void launchConfigActivityForWeddianFolder(String weddianFolderId) {
        Intent intent = new Intent(getActivity(), WeddianFolderConfigActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivityForResult(intent, WeddianIntents.RequestCode.WEDDIAN_FOLDER_CONFIG);
    }

    /**
     * The folder id is not used here; the call only refreshes the screen from the current user and
     * database state.
     */
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        updateUi();
    }

    @Override
    public void onTokenException(Exception e) {
        showDialogAndFinish(e.getMessage(), true);
    }
}
