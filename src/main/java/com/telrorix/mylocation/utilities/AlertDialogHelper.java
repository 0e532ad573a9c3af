package com.telrorix.mylocation.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogHelper {

    /**
     * Shows a message with an OK button. status true shows the info icon, false the alert icon,
     * null no icon.
     */
    public void showAlert(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null);
        if (status != null)
            builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        builder.show();
    }
}
