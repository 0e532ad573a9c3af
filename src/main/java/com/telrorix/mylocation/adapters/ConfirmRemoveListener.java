/*
 * Handles the YES button of the remove-friend confirmation. After a permission check and a
 * connectivity check, it shows a progress dialog and sends an asynchronous remove request for the
 * friend at the position held by the shared RemoveFriendListener. The reply goes to
 * RemoveFriendCallback. That callback gets this listener, the progress dialog and the confirmation
 * dialog, so it can close both dialogs and reach the adapter.
 */
package com.telrorix.mylocation.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrorix.mylocation.App;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.utilities.AppUtils;

import unnamed.AppConfig;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

    final RemoveFriendListener removeListener;

    ConfirmRemoveListener(RemoveFriendListener removeFriendListener) {
        this.removeListener = removeFriendListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // If INTERNET is not granted, the permission is only requested and the removal is not
        // retried, so the user must tap YES again. The cast requires the adapter's context to be
        // an Activity.
        if (ContextCompat.checkSelfPermission(removeListener.adapter.context, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) removeListener.adapter.context,
                    new String[]{Manifest.permission.INTERNET},
                    1);
        } else {
            if (AppUtils.isNetworkAvailable(removeListener.adapter.context)) {
                final Dialog dialog = ProgressDialog.show(removeListener.adapter.context, "Please Wait...", "");
                dialog.show();
                // The stored credentials and session id go with the request. The friend id is read
                // from the list at the position captured when the row was bound.
                String m_UserId = AppUtils.getStringPreference("UserId64", removeListener.adapter.context);
                String m_Password = AppUtils.getStringPreference("Password", removeListener.adapter.context);
                String m_SesionID = AppUtils.getStringPreference("SessionID", removeListener.adapter.context);
                String m_currentClick = removeListener.adapter.userImages.get(removeListener.position).getId().toString();
                API api = App.retrofit.create(API.class);

                // enqueue returns at once; the progress dialog stays up until RemoveFriendCallback
                // dismisses it.
                api.removeFriend(AppConfig.apiKey, m_UserId, m_Password, m_SesionID, m_currentClick).enqueue(new RemoveFriendCallback(this, dialog, dialogInterface));
            } else {
                Toast.makeText(removeListener.adapter.context, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
