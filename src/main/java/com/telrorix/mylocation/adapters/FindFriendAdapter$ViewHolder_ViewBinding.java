/*
 * Looks up the five row views of a FindFriendAdapter.ViewHolder in the row layout by id and stores
 * them in its fields. unbind later clears those fields so the holder stops referencing the row
 * views.
 */
package com.telrorix.mylocation.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.R;

public class FindFriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FindFriendAdapter.ViewHolder target;

  @UiThread
  public FindFriendAdapter$ViewHolder_ViewBinding(FindFriendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
    // from the layout or the view is not of the given class, so binding fails at once rather than
    // leaving a null field.
    target.rivUserProfile = Utils.findRequiredViewAsType(source, R.id.rivUserProfile, "field 'rivUserProfile'", RoundedImageView.class);
    target.llAddFriend = Utils.findRequiredViewAsType(source, R.id.llAddFriend, "field 'llAddFriend'", LinearLayout.class);
    target.llRemoveFriend = Utils.findRequiredViewAsType(source, R.id.llRemoveFriend, "field 'llRemoveFriend'", LinearLayout.class);
    target.llFriend = Utils.findRequiredViewAsType(source, R.id.llFriend, "field 'llFriend'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFriendAdapter.ViewHolder target = this.target;
    // A second unbind call is rejected here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views so that any later call reaches the check above.
    this.target = null;

    target.rivUserProfile = null;
    target.llAddFriend = null;
    target.llRemoveFriend = null;
    target.llFriend = null;
    target.tvName = null;
  }
}
