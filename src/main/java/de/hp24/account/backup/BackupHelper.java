/*
 * Reads and replaces the app's "hza.db" database file as raw bytes. copyDatabase returns the whole
 * file, or an empty array when it is missing. restoreDatabase first writes the given bytes to
 * "restored.db" in the same directory, then renames the current database to "old_backup.db" if it
 * exists and renames the restored file into its place. Every failed rename throws IOException,
 * which restoreData counts as a failed restore.
 */
package de.hp24.account.backup;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;

public class BackupHelper
{
    /**
     * Content type of the uploaded file part in BackupActivity.uploadDatabase.
     */
    public static final okhttp3.MediaType OCTET_STREAM = okhttp3.MediaType.parse("application/octet-stream");

    public static byte[] copyDatabase(Context context) throws IOException
    {
        File file = context.getDatabasePath("hza.db");
        Log.i("HZP", "Database file: " + file.getAbsolutePath() + " exists: " + file.exists());

        // Initial capacity of 1024 * 1024 bytes; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1048576);
        // A missing file leaves the stream empty, so an empty array is returned.
        if (file.exists()) {
            InputStream is = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int read;
            // Copies 1 KB chunks until read returns -1 at end of file.
            while ((read = is.read(buf)) > 0) {
                baos.write(buf, 0, read);
            }
            is.close();
        }
        return baos.toByteArray();
    }

    public static void restoreDatabase(Context context, byte[] data) throws IOException
    {
        File oldDbPath = context.getDatabasePath("hza.db");
        String basePath = oldDbPath.getParent();

        // Both temporary files sit in the database's own directory, next to hza.db.
        File oldBackup = new File(basePath + "/old_backup.db");
        File newDb = new File(basePath + "/restored.db");

        // The whole payload is written before any rename, so if this write throws, hza.db is
        // untouched.
        FileOutputStream fos = new FileOutputStream(newDb);
        fos.write(data, 0, data.length);
        fos.close();

        // move the current database aside before putting the restored one in its place
        if (oldDbPath.exists()) {
            Log.i("HZP", "renaming " + oldDbPath + " to " + oldBackup);
            if (!oldDbPath.renameTo(oldBackup)) {
                throw new IOException("Failed to rename " + oldDbPath + " to " + oldBackup);
            }
            Log.i("HZP", "renaming " + newDb + " to " + oldDbPath);
            // If this rename fails, the current database has already been moved to old_backup.db
            // and hza.db is absent.
            if (!newDb.renameTo(oldDbPath)) {
                throw new IOException("Failed to rename " + newDb + " to " + oldDbPath);
            }
        } else {
            Log.i("HZP", "creating new database directly");
            if (!newDb.renameTo(oldDbPath)) {
                throw new IOException("Failed to rename " + newDb + " to " + oldDbPath);
            }
        }

    }
}
