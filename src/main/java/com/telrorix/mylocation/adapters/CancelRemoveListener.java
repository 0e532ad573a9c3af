/*
 * Handles the NO button of the remove-friend confirmation by cancelling the dialog, leaving the
 * friend list and the server untouched.
 */
package com.telrorix.mylocation.adapters;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {

    final RemoveFriendListener removeListener;

    CancelRemoveListener(RemoveFriendListener removeFriendListener) {
        this.removeListener = removeFriendListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
