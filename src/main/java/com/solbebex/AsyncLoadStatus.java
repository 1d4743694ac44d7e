package com.solbebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Background task holding a context and preference handles; doInBackground always returns null.
 */
public class AsyncLoadStatus extends AsyncTask<Void, Void, String> {

    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public AsyncLoadStatus(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return null;
    }
}
