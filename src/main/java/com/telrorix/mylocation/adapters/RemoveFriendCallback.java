package com.telrorix.mylocation.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.utilities.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ApiCallback;
import unnamed.ApiResponse;

class RemoveFriendCallback implements ApiCallback<ApiResponse> {

    final ConfirmRemoveListener confirmListener;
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
        Toast.makeText(confirmListener.removeListener.adapter.context, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        Log.d("response", "onFailure: " + t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (dialog.isShowing()) dialog.dismiss();
        if (response.a().getStatus() == 1) {
            confirmListener.removeListener.adapter.notifyItemRemoved(confirmListener.removeListener.position);
            dialogInterface.cancel();
            HomeActivity.friendMarker.setVisible(false);
            HomeActivity.nameText.setText("My Location");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) HomeActivity.nameText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // pass in the layout parameters
            HomeActivity.nameText.setLayoutParams(layoutParams);
            HomeActivity.trackingPanel.setVisibility(View.GONE);
            AppUtils.saveString("isFriendSynced", "N", confirmListener.removeListener.adapter.context);
            HomeActivity.drawerLayout.d(3);
        } else {
            if (response.a().getMessage().equals("Your account may be logged in from other device or deactivated, please try to login again.")) {
                AppUtils.showLogoutDialog(confirmListener.removeListener.adapter.context, response.a().getMessage());
            } else if (response.a().getMessage().equals("Friend Id is incorrect.")) {
                AppUtils.saveString("isFriendSynced", "N", confirmListener.removeListener.adapter.context);
                HomeActivity.drawerLayout.d(3);
            } else {
                Toast.makeText(confirmListener.removeListener.adapter.context, "" + response.a().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
