/*
 * Runs UserSync.sync off the main thread with the registration values that MainActivity2 keeps in
 * static fields. When the sync finishes, it clears the activity's pendingTask so that onDestroy
 * has nothing left to cancel.
 */
package com.telrorix.mylocation.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.telrorix.mylocation.utilities.UserSync;

class BackgroundSyncTask extends AsyncTask<Void, Void, Void> {
    public final MainActivity2 activity;
    public final Context context;

    public BackgroundSyncTask(MainActivity2 mainActivity2, Context context) {
        this.activity = mainActivity2;
        this.context = context;
    }
    @Override
    public Void doInBackground(Void... params) {
        UserSync.sync(context, activity.userName, activity.userEmail, activity.msisdn, activity.simCountry, activity.country, activity.userCountry, activity.imei, activity.gcmRegId, activity.regCode);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns. AsyncTask does not call it if the
        // task was cancelled, so a cancelled sync leaves pendingTask set.
        activity.pendingTask = null;
    }
}
