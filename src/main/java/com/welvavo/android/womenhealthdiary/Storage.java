package com.welvavo.android.womenhealthdiary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class Storage {

    private Context mContext;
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

                if (sd.canWrite()) {
                    String currentDBPath = "/data/" + mContext.getPackageName() + "/databases/" + databaseFileName[i];
                    String backupDBPath = "/.WHDData/" + databaseFileName[i];
                    String backupFolder = "/.WHDData/";

                    File currentDB = mContext.getDatabasePath(databaseFileName[i]);
                    File backupDB = new File(sd, backupDBPath);
                    File backupDBFolder = new File(sd, backupFolder);

                    backupDBFolder.mkdirs();

                    if (backupDB.exists())
                        backupDB.delete();

                    if (currentDB.exists()) {
                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        try {
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            try {
                                dst.transferFrom(src, 0, src.size());
                            } finally {
                                dst.close();
                            }
                        } finally {
                            src.close();
                        }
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

                if (sd.canWrite()) {
                    String restoreDBPath = "/data/" + mContext.getPackageName() + "/databases/" + databaseFileName[i];
                    String backupDBPath = "/.WHDData/" + databaseFileName[i];

                    File restoreDB = mContext.getDatabasePath(databaseFileName[i]);
                    File backupDB = new File(sd, backupDBPath);

                    if (backupDB.exists()) {
                        File tempDB = new File(restoreDB.getPath() + ".tmp");
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        try {
                            FileChannel dst = new FileOutputStream(tempDB).getChannel();
                            try {
                                dst.transferFrom(src, 0, src.size());
                            } finally {
                                dst.close();
                            }
                        } finally {
                            src.close();
                        }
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
}
