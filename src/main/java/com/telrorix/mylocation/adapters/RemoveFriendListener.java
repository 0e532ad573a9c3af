/*
 * Opens the remove-friend confirmation for one row. The YES and NO handlers receive this listener
 * so they can reach the adapter and the position that was fixed when the row was bound.
 */
package com.telrorix.mylocation.adapters;

import android.app.AlertDialog;
import android.view.View;

class RemoveFriendListener implements View.OnClickListener {

    /**
     * Fixed at bind time, so it stays correct only while rows are rebound after every list change.
     */
    final int position;
    final MyFriendsAdapter adapter;

    RemoveFriendListener(MyFriendsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Are you sure you want to remove friend?");
        builder.setPositiveButton("YES", new ConfirmRemoveListener(this));
        builder.setNegativeButton("NO", new CancelRemoveListener(this));
        builder.show();
    }

}
