package com.solbebex.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database bundled in assets into the databases folder on first start. None is
 * bundled at present, so nothing is copied.
 */
public class DatabaseManager {

    private static final String DB_NAME = "cleaner.db";

    private Context context;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the database is already there or the asset is missing; never throws.
     */
    public void coppyDB() {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            try {
                dbFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(dbFile);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d("DatabaseManager", "no database copied: " + e);
        }
    }
}
