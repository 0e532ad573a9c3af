/*
 * Connects a MyFriendsAdapter.ViewHolder to the views of its row. The constructor looks up each id
 * in the row view and assigns it to the matching holder field, and unbind clears those fields
 * again. ButterKnife.bind in the holder's constructor is what creates this binding.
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

public class MyFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyFriendsAdapter.ViewHolder target;

  @UiThread
  public MyFriendsAdapter$ViewHolder_ViewBinding(MyFriendsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from the row
    // layout or has a different view type, and its message names the field.
    target.llFriend = Utils.findRequiredViewAsType(source, R.id.llFriend, "field 'llFriend'", LinearLayout.class);
    target.rivUserProfile = Utils.findRequiredViewAsType(source, R.id.rivUserProfile, "field 'rivUserProfile'", RoundedImageView.class);
    target.llAddFriend = Utils.findRequiredViewAsType(source, R.id.llAddFriend, "field 'llAddFriend'", LinearLayout.class);
    target.llRemoveFriend = Utils.findRequiredViewAsType(source, R.id.llRemoveFriend, "field 'llRemoveFriend'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendsAdapter.ViewHolder target = this.target;
    // A second call to unbind fails here. The target reference is nulled first, so the fields
    // below are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFriend = null;
    target.rivUserProfile = null;
    target.llAddFriend = null;
    target.llRemoveFriend = null;
    target.tvName = null;
  }
}
