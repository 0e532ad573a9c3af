/*
 * Receives the server's reply to a remove-friend request started by ConfirmRemoveListener and
 * applies it to the adapter and to HomeActivity's UI. Every outcome first dismisses the progress
 * dialog. A success status removes the row and resets the map header. Known failure messages
 * trigger a logout dialog or a resync flag, and any other message is toasted.
 */
package com.telrorix.mylocation.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.utilities.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ApiResponse;

class RemoveFriendCallback implements Callback<ApiResponse> {

    final ConfirmRemoveListener confirmListener;
    /**
     * The progress dialog shown by ConfirmRemoveListener; dialogInterface is the confirmation
     * dialog, which is cancelled on success.
     */
    private final Dialog dialog;
    private final DialogInterface dialogInterface;

    RemoveFriendCallback(ConfirmRemoveListener confirmListener, Dialog dialog, DialogInterface dialogInterface) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        if (dialog.isShowing()) dialog.dismiss();
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to makeText.
        Toast.makeText(confirmListener.removeListener.adapter.context, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        Log.d("response", "onFailure: " + t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // The isShowing check matters because a null body is routed into onFailure, which would
        // otherwise dismiss the dialog a second time.
        if (dialog.isShowing()) dialog.dismiss();
        // An HTTP error has no parsed body and is shown as a failure.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // Status 1 means the server removed the friend.
        if (response.body().getStatus() == 1) {
            // The list entry is removed before notifying. notifyItemRangeChanged then rebinds the
            // rows from the removed position onward, so their listeners pick up the shifted
            // positions. For example, removing index 1 of 3 makes the former index 2 rebind as
            // index 1.
            confirmListener.removeListener.adapter.userImages.remove(confirmListener.removeListener.position);
            confirmListener.removeListener.adapter.notifyItemRemoved(confirmListener.removeListener.position);
            confirmListener.removeListener.adapter.notifyItemRangeChanged(confirmListener.removeListener.position, confirmListener.removeListener.adapter.getItemCount());
            dialogInterface.cancel();
            // Resets HomeActivity to the no-friend view, reversing what a row click set up, and
            // marks the friend list as unsynced.
            HomeActivity.friendMarker.setVisible(false);
            HomeActivity.nameText.setText("My Location");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) HomeActivity.nameText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // pass in the layout parameters
            HomeActivity.nameText.setLayoutParams(layoutParams);
            HomeActivity.trackingPanel.setVisibility(View.GONE);
            AppUtils.saveString("isFriendSynced", "N", confirmListener.removeListener.adapter.context);
            HomeActivity.drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Messages are matched by exact text, so any change in the server's wording falls
            // through to the toast.
            if (response.body().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                AppUtils.showLogoutDialog(confirmListener.removeListener.adapter.context, response.body().getMessage());
            } else if (response.body().getMessage().equals("Friend Id is incorrect.")) {
                // An unknown friend id leaves the row in place but marks the list as unsynced.
                AppUtils.saveString("isFriendSynced", "N", confirmListener.removeListener.adapter.context);
                HomeActivity.drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                Toast.makeText(confirmListener.removeListener.adapter.context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
