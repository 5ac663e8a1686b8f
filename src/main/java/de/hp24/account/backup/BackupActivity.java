/*
 * Lets a signed-in, non-anonymous Firebase user upload the app's local database file to the
 * backend and download it back. onCreate resolves the user and email and wires the two buttons.
 * Each onStart asks the backend through checkBackup whether a backup exists, which sets the
 * last-backup label and enables or disables restore. Backup reads the bytes with
 * BackupHelper.copyDatabase and posts them as a multipart form inside a CountingRequestBody, so a
 * horizontal dialog tracks the upload percentage; after the response, checkBackup runs again.
 * Restore, after a confirmation dialog, GETs the stored bytes and hands them to
 * BackupHelper.restoreDatabase; OkHttp callbacks post dialog and toast work with runOnUiThread.
 */
package de.hp24.account.backup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.Config;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Deprecated
public class BackupActivity extends AppCompatActivity
{
    private String userEmail;
    /**
     * Set in onCreate; every network method reads its uid without a null check, so they rely on
     * the early finish() for absent or anonymous users.
     */
    private FirebaseUser currentUser;
    private TextView lastBackupInfo;
    private Button backupButton;
    private Button restoreButton;
    /**
     * One dialog shared by backup and restore; showProgressDialog replaces the reference, and
     * callbacks null-check it because onStop may have cleared it before they arrive.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_activity);
        setTitle("Datensicherung");

        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // On this path no view is bound, so the button and label fields stay null.
        if (currentUser == null || currentUser.isAnonymous()) {
            Toast.makeText(this, "Weddian Account nicht verfügbar", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The email extra is sent as a form field on upload; without it the account's email,
            // else an empty field, is sent.
            userEmail = getIntent().getStringExtra("email");
            if (userEmail == null) {
                userEmail = currentUser.getEmail() != null ? currentUser.getEmail() : "";
            }

            backupButton = (Button) findViewById(R.id.backupButton);
            backupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupData();
                }
            });

            restoreButton = (Button) findViewById(R.id.restoreButton);
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRestoreData();
                }
            });

            lastBackupInfo = (TextView) findViewById(R.id.lastBackupInfo);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs each time the activity becomes visible, so the label and restore button follow the
        // server's state when the user returns.
        checkBackup();

        Analytics.with(this).sendBackup();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Late network callbacks then find the field null and skip dismissing or updating the
        // closed dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Restore overwrites the local database, so only the "Ja" button reaches restoreData; "Nein"
     * has a null listener and just closes the dialog.
     */
    private void confirmRestoreData()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warnung");
        builder.setMessage("Bist du sicher, dass du deine aktuellen Daten mit der Sicherung überschreiben möchtest?");
        builder.setNegativeButton("Nein", null);
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                restoreData();
            }
        });
        builder.show();
    }

    private void restoreData()
    {
        // Indeterminate spinner, since the download reports no progress.
        showProgressDialog("Deine Daten werden wiederhergestellt...", true);

        OkHttpClient client = WeddianServiceGenerator.createClient(this);

        // With the base shown, the URL becomes ".../api/backup?account=<uid>"; this client comes
        // from WeddianServiceGenerator, while the upload builds a plain OkHttpClient.
        HttpUrl httpUrl = HttpUrl.parse(Config.backendUrl("https://backend.example/api"))
                .newBuilder()
                .addPathSegment("backup")
                .addQueryParameter("account", currentUser.getUid())
                .build();

        final Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                        Toast.makeText(BackupActivity.this, "Daten konnten nicht geladen werden", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {
                Log.i("HZP", response.toString());

                // Stays false unless reading the body and restoreDatabase both finish without an
                // IOException.
                boolean restoreSucceeded = false;

                if (response.code() == 200) {
                    try {
                        byte[] bytes = response.body().bytes();
                        Log.i("HZP", "bytes received: " + bytes.length);
                        // Runs on OkHttp's callback thread, so the file writes and renames do not
                        // block the UI.
                        BackupHelper.restoreDatabase(BackupActivity.this, bytes);
                        restoreSucceeded = true;

                        Analytics.with(BackupActivity.this).sendBackupActivity("restore");
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                    }
                }

                // Copied into a final local so the anonymous Runnable can read it.
                final boolean finalRestoreSucceeded = restoreSucceeded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Three outcomes: 200 and restored, 200 but the restore threw, or any
                        // other status.
                        if (response.code() == 200) {
                            if (finalRestoreSucceeded) {
                                Toast.makeText(BackupActivity.this, "Daten erfolgreich wiederhergestellt", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BackupActivity.this, "Wiederherstellung der Daten ist fehlgeschlagen", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(BackupActivity.this, "Daten konnten nicht geladen werden", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void backupData()
    {
        try {
            // Determinate 0–100 bar, shown before the synchronous copy so it is visible while the
            // file is read.
            showProgressDialog("Deine Daten werden gesichert...", false);

            byte[] byteArray = BackupHelper.copyDatabase(this);

            Log.i("HZP", "Database size: " + byteArray.length);

            // copyDatabase returns an empty array when the file is missing or empty, so nothing is
            // uploaded then.
            if (byteArray.length > 0) {
                uploadDatabase(byteArray);
            } else {
                progressDialog.dismiss();

                Log.i("HZP", "no data to backup");
                Toast.makeText(this, "Keine Daten zum Sichern vorhanden", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // An IOException from the copy is printed, the progress dialog shown above is closed
            // and the user is told the backup failed.
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, "Die Sicherung ist fehlgeschlagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new non-cancelable dialog, so the user cannot close it while the request runs.
     * Indeterminate uses a spinner; otherwise a horizontal bar with max 100 matches the percentage
     * computed in uploadDatabase.
     */
    private void showProgressDialog(String message, boolean indeterminate)
    {
        progressDialog = new ProgressDialog(BackupActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(indeterminate);

        if (indeterminate) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        } else {
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        progressDialog.show();
    }

    private void uploadDatabase(final byte[] byteArray)
    {
        OkHttpClient client = new OkHttpClient();

        // Three form parts: account uid, email, and the database bytes as file "database.db" in
        // the "data" part with an octet-stream type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("account", currentUser.getUid())
                .addFormDataPart("email", userEmail)
                .addFormDataPart("data", "database.db", RequestBody.create(BackupHelper.OCTET_STREAM, byteArray))
                .build();

        CountingRequestBody countingBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength)
            {
                // The 100f makes the division float, so 512 of 2048 gives 25.0 rather than being
                // truncated; the bar then shows Math.round(25.0) = 25.
                final float percentage = (100f * bytesWritten) / contentLength;

                // ProgressDialog is a view, so the update is posted with runOnUiThread and skipped
                // if onStop has cleared the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null) {
                            progressDialog.setProgress(Math.round(percentage));
                        }
                    }
                });

                Log.i("HZP", "Upload: " + percentage);
            }
        });

        // Same backend base as restore, with the path "/backup" in the string itself.
        final Request request = new Request.Builder()
                .url(Config.backendUrl("https://backend.example/api/backup"))
                .post(countingBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        FirebaseCrash.report(e);
                        Toast.makeText(BackupActivity.this, "Die Sicherung ist fehlgeschlagen (" + e.getMessage() + ")", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {
                // Only a 2xx status counts as success. checkBackup then reloads the server's view
                // of the backup.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful()) {
                            Toast.makeText(BackupActivity.this, "Sicherung erfolgreich", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BackupActivity.this, "Die Sicherung ist fehlgeschlagen (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                        }
                        checkBackup();

                        Log.i("HZP", "Response: " + response.code());
                        Log.i("HZP", response.toString());
                    }
                });

                // Sent for every response, including non-2xx statuses.
                Analytics.with(BackupActivity.this).sendBackupActivity("backup");
            }
        });
    }

    private void checkBackup()
    {
        // The handler touches views directly, and only a 200 counts as an existing backup.
        WeddianServiceGenerator.create(this).checkBackup(currentUser.getUid()).enqueue(new UiThreadCallback<CheckResponse>(this) {
            @Override
            public void onResponseOnUiThread(retrofit2.Call<CheckResponse> call, retrofit2.Response<CheckResponse> response)
            {
                if (response.code() == 200) {
                    // lastBackup is taken as epoch milliseconds; 86400000 gives one day after the
                    // epoch, shown in the device's medium date and time formats.
                    Date date = new Date(response.body().getLastBackup());
                    DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(BackupActivity.this);
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(BackupActivity.this);

                    lastBackupInfo.setText("Letzte Sicherung: " + dateFormat.format(date) + " / " + timeFormat.format(date));
                    restoreButton.setEnabled(true);
                } else {
                    // Any other status disables restore, so it can only be started after a 200
                    // check.
                    lastBackupInfo.setText("Keine Sicherung vorhanden");
                    restoreButton.setEnabled(false);
                }
            }
        });
    }
}
