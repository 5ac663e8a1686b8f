/*
 * Lets the user choose comma or semicolon CSV, writes the guest list to a file in the app's
 * private storage, and hands that file to a share chooser. The dialog's buttons call performExport
 * with true or false. performExport builds the file through GuestCsvExport and wraps it in a
 * content URI from a FileProvider, so the receiving app can read it. A failure to write the file
 * is reported to crash reporting and shown to the user in an error dialog.
 */
package de.hp24.weddianfolder.guestlist.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GuestExport {

    private Context context;
    private GuestExportModel guestExportModel;

    public GuestExport(Context context, GuestExportModel guestExportModel) {
        this.context = context;
        this.guestExportModel = guestExportModel;
    }

    public void askAndPerformExport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Format auswählen").setMessage("Soll die Gästeliste mit Komma getrennt (besser für Google Drive) oder mit Semikolon getrennt werden (besser für Excel)?");
        builder.setPositiveButton("Komma", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performExport(true);
            }
        });
        builder.setNegativeButton("Semikolon", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performExport(false);
            }
        });
        // Cancel does nothing beyond closing the dialog.
        builder.setNeutralButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void performExport(boolean commaCsv) {
        try {
            File shareable = createGuestlistExportFile(guestExportModel, commaCsv);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The authority must match a FileProvider declared for the app, and the file must lie
            // in one of its configured paths, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, "de.teldalia.hp24.fileprovider", shareable);
            // setType alone would clear the data, so data and type are set together.
            sendIntent.setDataAndType(uri, "text/comma_separated_values/csv");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the content URI; without this flag the
            // target could not open the file.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sendIntent, "Gästeliste exportieren"));
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The exception message appears in brackets after the fixed error text.
            builder.setTitle("Fehler").setMessage("Fehler beim Exportieren der Gästeliste. [" + e.getMessage() + "]");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    private File createGuestlistExportFile(GuestExportModel guestExportModel, boolean commaCsv) throws IOException {
        File dir = new File(context.getFilesDir(), "guestlist");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the event name, so exporting the same event again overwrites the
        // earlier file, because FileOutputStream truncates it.
        File newFile = new File(dir, "Gästeliste-" + guestExportModel.getEvent().getEventName() + ".csv");
        GuestCsvExport guestCsvExport = new GuestCsvExport(guestExportModel, commaCsv);
        String csv = guestCsvExport.toCsv();
        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
        // The CSV is written as UTF-8 bytes, which keeps the umlauts in its labels intact.
        fileOutputStream.write(csv.getBytes("utf8"));
        fileOutputStream.flush();
        fileOutputStream.close();
        return newFile;
    }
}
