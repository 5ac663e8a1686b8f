/*
 * Handles an incoming share link: it pulls a folder id and sync key from the link, loads folder
 * info with the user's token, and lets the user accept to join that folder. The URI is matched in
 * onCreate; only on a match are the accept button wired and the info request sent, otherwise an
 * error dialog finishes the activity. Accepting needs a signed-in, non-anonymous user; the uid is
 * stored and the connect request is sent with folder id, uid, key and token. On success the user
 * is taken to WeddianFolderActivity and this screen finishes.
 */
package de.hp24.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import de.teldalia.android.dialogs.SimpleActivityFinishHandler;
import de.teldalia.hp24.R;
import de.hp24.utils.AlertDialogHelper;
import de.hp24.utils.Analytics;
import de.hp24.utils.ProgressBarToggler;
import de.hp24.utils.ProgressDialogHelper;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;
import de.hp24.weddianfolder.WeddianFolderActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class SyncConfirmActivity extends AppCompatActivity {

    /**
     * Set in requestSync just before the token request, so it is filled whenever
     * requestSyncWithToken runs.
     */
    private String currentUserUid;
    private String weddianFolderId;
    /**
     * Second path segment of the link after the folder id, sent with both the info and the connect
     * request.
     */
    private String syncKey;
    /**
     * Assigned only when the link matches, since updateInfoText is reached only on that path.
     */
    private TextView infoText;
    /**
     * Group 1 is greedy, so extra slashes go to the folder id: "/sync/folder/F1/K9?x=1" gives "F1"
     * and "K9", while "/sync/folder/A/B/K9" gives "A/B" and "K9"; group 2 stops at the first "?".
     */
    private Pattern syncLinkPattern = Pattern.compile(".*/sync/folder/(.*)/([^\\?]*).*");
    private ProgressBarToggler progressBarToggler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_confirm_activity);

        // Switches between the progress bar and the question view; the question view is shown only
        // after folder info loads with 200.
        progressBarToggler = new ProgressBarToggler(findViewById(R.id.progressBar), findViewById(R.id.questionView));

        setTitle("Weddian Ordner verbinden");
        Uri data = getIntent().getData();
        // The whole URI string must match, not just a part of it, because matches() is used.
        Matcher matcher = syncLinkPattern.matcher(data.toString());
        if (matcher.matches()) {
            weddianFolderId = matcher.group(1);
            syncKey = matcher.group(2);
            infoText = (TextView) findViewById(R.id.infoText);
            findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSync();
                }
            });
            loadWeddianFolderInfo();
        } else {
            showErrorAndFinish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).shareConfirmWeddianFolder();
    }

    /**
     * Loads the folder description for the link; no signed-in user sends the user to account
     * setup, while an anonymous user is still allowed to see the info.
     */
    private void loadWeddianFolderInfo() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUser.getToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                @Override
                public void onSuccess(GetTokenResult getTokenResult) {
                    String accesstoken = getTokenResult.getToken();
                    WeddianServiceGenerator.create(SyncConfirmActivity.this).getWeddianFolderInfo(weddianFolderId, syncKey, accesstoken).enqueue(new UiThreadCallback<FolderInfo>(SyncConfirmActivity.this) {
                        @Override
                        public void onFailureOnUiThread(Call<FolderInfo> call, Throwable t) {
                            // A transport failure shows a dialog whose button hands over to
                            // SimpleActivityFinishHandler, like every non-200 case below.
                            AlertDialogHelper.dialog(SyncConfirmActivity.this, "Fehler", "Fehler bei der Anfrage.", new SimpleActivityFinishHandler(SyncConfirmActivity.this)).show();
                        }

                        @Override
                        public void onResponseOnUiThread(Call<FolderInfo> call, Response<FolderInfo> response) {
                            int code = response.code();
                            // 200 reveals the question and fills the text, 410 means the link is
                            // no longer valid, 412 means the user already has access, and any
                            // other code gets a general error.
                            switch (code) {
                                case 200:
                                    progressBarToggler.showOtherView();
                                    updateInfoText(response.body());
                                    break;
                                case 410:
                                    AlertDialogHelper.dialog(SyncConfirmActivity.this, "Fehler", "Der Link ist nicht mehr gültig. " +
                                            "Bitte kontaktiere die Person, die dir den Link geschickt hat und lass dir einen neuen Link schicken.", new SimpleActivityFinishHandler(SyncConfirmActivity.this)).show();
                                    break;
                                case 412:
                                    AlertDialogHelper.dialog(SyncConfirmActivity.this, "Fehler", "Du hast bereits Zugriff auf diesen Weddian Ordner",
                                            new SimpleActivityFinishHandler(SyncConfirmActivity.this)).show();
                                    break;
                                default:
                                    AlertDialogHelper.dialog(SyncConfirmActivity.this, "Fehler", "Fehler beim Synchronisieren. Bitte wende dich an support@mail.example",
                                            new SimpleActivityFinishHandler(SyncConfirmActivity.this)).show();
                                    break;
                            }

                        }
                    });
                }
            });
        } else {
            forceWeddianAccountAndFinish();
        }
    }

    private void updateInfoText(FolderInfo folderInfo) {
        infoText.setText("Du hast eine Einladung erhalten um bei der Hochzeit von " + folderInfo.getBridalCouple() + " mitzuarbeiten.");
    }

    /**
     * Accepting requires a real account: a null or anonymous user is sent to account setup instead
     * of getting a token.
     */
    private void requestSync() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null && !currentUser.isAnonymous()) {
            currentUserUid = currentUser.getUid();

            // No failure listener is attached, so if the token cannot be fetched nothing further
            // happens.
            currentUser.getToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                @Override
                public void onSuccess(GetTokenResult getTokenResult) {
                    String accesstoken = getTokenResult.getToken();
                    requestSyncWithToken(accesstoken);
                }
            });
        } else {
            forceWeddianAccountAndFinish();
        }
    }

    /**
     * Sends the connect request behind a loader; only status 200 counts as success.
     */
    private void requestSyncWithToken(String accesstoken) {
        final ProgressDialog progressDialog = ProgressDialogHelper.createLoaderProgressDialog(this, "Weddian Ordner wird verknüpft...");
        progressDialog.show();
        WeddianServiceGenerator.create(this).connectWeddianFolder(weddianFolderId, currentUserUid, syncKey, accesstoken).enqueue(new UiThreadCallback<Void>(SyncConfirmActivity.this, progressDialog) {
            @Override
            public void onFailureOnUiThread(Call<Void> call, Throwable t) {
                Toast.makeText(SyncConfirmActivity.this, "Der Weddian Ordner konnte nicht verknüpft werden.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    Toast.makeText(SyncConfirmActivity.this, "Dein Weddian Ordner ist jetzt verknüpft", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SyncConfirmActivity.this, WeddianFolderActivity.class);
                    // NEW_TASK is set before this activity finishes, so the folder screen is not
                    // tied to the task that opened the link.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SyncConfirmActivity.this.finish();
                } else {
                    // On any other code the activity stays open with the accept button, so the
                    // user can try again.
                    Toast.makeText(SyncConfirmActivity.this, "Der Weddian Ordner konnte nicht verknüpft werden. " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Analytics.with(this).shareWeddianFolderEvent("accept-share");
    }

    /**
     * Hides only the progress bar so the dialog is not shown over a spinner; OK opens
     * AccountActivity in a new task and closes this screen.
     */
    private void forceWeddianAccountAndFinish() {
        progressBarToggler.hideProgressBarOnly();
        AlertDialog.Builder builder = new AlertDialog.Builder(SyncConfirmActivity.this);
        builder.setTitle("Weddian Account fehlt");
        builder.setMessage("Bitte vorher Weddian Account erstellen.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SyncConfirmActivity.this, AccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                SyncConfirmActivity.this.finish();
            }
        }).show();
    }

    /**
     * Used when the link does not match the pattern; OK only finishes the activity.
     */
    private void showErrorAndFinish() {
        progressBarToggler.hideProgressBarOnly();
        AlertDialog.Builder builder = new AlertDialog.Builder(SyncConfirmActivity.this);
        builder.setTitle("Link ungültig");
        builder.setMessage("Der Link ist nicht gültig. Bitte lass dir erneut einen Freigabelink schicken.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SyncConfirmActivity.this.finish();
            }
        }).show();
    }
}
