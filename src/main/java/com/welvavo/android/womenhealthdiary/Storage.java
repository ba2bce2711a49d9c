/*
 * Copies the app's database files between the app database directory and a hidden .WHDData folder
 * on external storage, then reports the outcome with a toast. Backup replaces each stored copy.
 * Restore first copies each backup to a .tmp file beside the live database, then deletes the live
 * file and renames the temp file into place. Each file is handled in its own try block, so a
 * failure is logged, marks the whole run as failed, and the loop continues with the next name.
 * Both methods do file I/O on the calling thread and then show a Toast there.
 */
package com.welvavo.android.womenhealthdiary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Storage {

    private Context mContext;
    /**
     * NUM must equal the number of names in databaseFileName, because both loops iterate by NUM
     * rather than by the array length.
     */
    private static final int NUM = 9;
    private static final String[] databaseFileName = {"whd.db", "moc.db", "database.db", "wcw.db", "wcw_calIntake.db", "wcw_cal.db", "ntoe.db", "wha.db", "whi.db"};

    public Storage(Context context) {
        mContext = context;
    }

    public void backupDB() {
        // To backup database to ".WHDData" folder
        boolean backupSuccess = true;

        for (int i = 0; i < NUM; i++) {
            try {
                File sd = Environment.getExternalStorageDirectory();
                File data = Environment.getDataDirectory();

                // If external storage is not writable, the file is skipped without error and the
                // run can still report success.
                if (sd.canWrite()) {
                    String currentDBPath = "/data/" + mContext.getPackageName() + "/databases/" + databaseFileName[i];
                    String backupDBPath = "/.WHDData/" + databaseFileName[i];
                    String backupFolder = "/.WHDData/";

                    File currentDB = mContext.getDatabasePath(databaseFileName[i]);
                    File backupDB = new File(sd, backupDBPath);
                    File backupDBFolder = new File(sd, backupFolder);

                    // mkdirs is called on every pass; once the folder exists it creates nothing.
                    backupDBFolder.mkdirs();

                    // The old copy is deleted before the existence check, so a database that is
                    // absent now leaves no backup behind.
                    if (backupDB.exists())
                        backupDB.delete();

                    if (currentDB.exists()) {
                        copy(currentDB, backupDB);
                    }
                }
            } catch (Exception e) {
                Log.e("BACKUP", databaseFileName[i] + " backup error: ", e);
                backupSuccess = false;
            }

        }

        if (backupSuccess)
            Toast.makeText(mContext, R.string.backup_success, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(mContext, R.string.backup_fail, Toast.LENGTH_SHORT).show();

    }

    public void restoreDB() {
        // To restore backup files (All databases) inside ".WHDData" folder back to the application internal folder
        boolean restoreSuccess = true;

        for (int i = 0; i < NUM; i++) {
            try {
                File sd = Environment.getExternalStorageDirectory();
                File data = Environment.getDataDirectory();

                // Restore also requires writable external storage, even though it writes only into
                // the app's own directory.
                if (sd.canWrite()) {
                    String restoreDBPath = "/data/" + mContext.getPackageName() + "/databases/" + databaseFileName[i];
                    String backupDBPath = "/.WHDData/" + databaseFileName[i];

                    File restoreDB = mContext.getDatabasePath(databaseFileName[i]);
                    File backupDB = new File(sd, backupDBPath);

                    // When a name has no backup file, its current database is left untouched.
                    if (backupDB.exists()) {
                        // Copying into a .tmp file first means a failed copy throws before the
                        // live database is deleted.
                        File tempDB = new File(restoreDB.getPath() + ".tmp");
                        copy(backupDB, tempDB);
                        if (restoreDB.exists())
                            restoreDB.delete();
                        tempDB.renameTo(restoreDB);
                    }

                }
            } catch (Exception e) {
                Log.e("RESTORE", databaseFileName[i] + " restore error: ", e);
                restoreSuccess = false;
            }

        }

        if (restoreSuccess)
            Toast.makeText(mContext, R.string.backup_success, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(mContext, R.string.backup_fail, Toast.LENGTH_SHORT).show();

    }

    /** Copies one file to another, closing both channels whether or not the copy succeeds. */
    private static void copy(File from, File to) throws IOException {
        FileChannel src = new FileInputStream(from).getChannel();
        try {
            FileChannel dst = new FileOutputStream(to).getChannel();
            try {
                // Transfers src.size() bytes starting at position 0 into the destination, which
                // FileOutputStream creates or truncates.
                dst.transferFrom(src, 0, src.size());
            } finally {
                dst.close();
            }
        } finally {
            src.close();
        }
    }
}
