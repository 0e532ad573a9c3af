package com.telrorix.mylocation.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.R;

import unnamed.BindingConstructor;
import unnamed.CallSuper;

public class MyFriendsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyFriendsAdapter.ViewHolder target;

  @BindingConstructor
  public MyFriendsAdapter$ViewHolder_ViewBinding(MyFriendsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llFriend = Utils.f(source, R.id.llFriend, "field 'llFriend'", LinearLayout.class);
    target.rivUserProfile = Utils.f(source, R.id.rivUserProfile, "field 'rivUserProfile'", RoundedImageView.class);
    target.llAddFriend = Utils.f(source, R.id.llAddFriend, "field 'llAddFriend'", LinearLayout.class);
    target.llRemoveFriend = Utils.f(source, R.id.llRemoveFriend, "field 'llRemoveFriend'", LinearLayout.class);
    target.tvName = Utils.f(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFriend = null;
    target.rivUserProfile = null;
    target.llAddFriend = null;
    target.llRemoveFriend = null;
    target.tvName = null;
  }
}
