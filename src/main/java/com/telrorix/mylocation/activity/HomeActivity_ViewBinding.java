/*
 * Connects HomeActivity's view fields and click handlers to its layout. The constructor looks up
 * each required view, stores it on the activity and attaches debounced listeners that call the
 * matching HomeActivity method. unbind reverses all of this once: it clears the activity fields,
 * detaches every listener and drops the held views.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private HomeActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove that listener. Four of
   * them (profile, find friend, menu and add friend) have no field on the activity.
   */
  private View getLocationView;
  private View startTrackView;
  private View stopTrackView;
  private View showMeView;
  private View zoomButtonView;
  private View profileView;
  private View findFriendView;
  private View menuView;
  private View addFriendView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity activity) {
    // Uses the window's decor view as the root, so every id is searched across the whole window
    // content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity activity, View view) {
    this.target = activity;

    View view1 = view;
    // The findRequired lookups fail with an exception rather than returning null when an id is
    // absent or the view has another type. The quoted text names the field or method for that
    // error message.
    activity.ivProfileDrawer = Utils.findRequiredViewAsType(view, R.id.ivProfileDrawer, "field 'ivProfileDrawer'", RoundedImageView.class);
    activity.nsv = Utils.findRequiredViewAsType(view, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    activity.tvUserName = Utils.findRequiredViewAsType(view, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    // For views that have both a field and a handler, the view is found once, cast for the field
    // and kept for unbind.
    view1 = Utils.findRequiredView(view, R.id.ivGetLocation, "field 'ivGetLocation' and method 'getLocation'");
    activity.ivGetLocation = Utils.castView(view1, R.id.ivGetLocation, "field 'ivGetLocation'", ImageView.class);
    this.getLocationView = view1;
    // Clicks go through DebouncingOnClickListener, so handlers run from doClick, not onClick.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.getLocation();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.start_track_friend, "field 'btStartTrack' and method 'startTrack'");
    activity.btStartTrack = Utils.castView(view1, R.id.start_track_friend, "field 'btStartTrack'", TextView.class);
    this.startTrackView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.startTrack();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.stop_track_friend, "field 'btStopTrack' and method 'stopTrack'");
    activity.btStopTrack = Utils.castView(view1, R.id.stop_track_friend, "field 'btStopTrack'", TextView.class);
    this.stopTrackView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.stopTrack();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.show_me, "field 'showMe' and method 'showMeClicked'");
    activity.showMe = Utils.castView(view1, R.id.show_me, "field 'showMe'", CheckBox.class);
    this.showMeView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.showMeClicked();
      }
    });
    // fixedZoom, like ivProfileDrawer, nsv and tvUserName, is bound without a listener, so unbind
    // only clears its field.
    activity.fixedZoom = Utils.findRequiredViewAsType(view, R.id.fixed_zoom, "field 'fixedZoom'", CheckBox.class);
    view1 = Utils.findRequiredView(view, R.id.button_Zoom, "field 'buttonZoom' and method 'showNumberPicker'");
    activity.buttonZoom = Utils.castView(view1, R.id.button_Zoom, "field 'buttonZoom'", TextView.class);
    this.zoomButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.showNumberPicker();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.navMyProfile, "method 'goProfile'");
    this.profileView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.goProfile();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.tvFindFriend, "method 'findFriend'");
    this.findFriendView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.findFriend();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.llMenu, "method 'openDrawer'");
    this.menuView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.openDrawer();
      }
    });
    view1 = Utils.findRequiredView(view, R.id.tvAddFriend, "method 'addFriend'");
    this.addFriendView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.addFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity activity = this.target;
    // target doubles as the bound state: null means unbind has already run, so a second call
    // throws IllegalStateException.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    activity.ivProfileDrawer = null;
    activity.nsv = null;
    activity.tvUserName = null;
    activity.ivGetLocation = null;
    activity.btStartTrack = null;
    activity.btStopTrack = null;
    activity.showMe = null;
    activity.fixedZoom = null;
    activity.buttonZoom = null;

    // Each listener holds the activity, so removing the listeners drops those references from the
    // views.
    this.getLocationView.setOnClickListener(null);
    this.getLocationView = null;
    this.startTrackView.setOnClickListener(null);
    this.startTrackView = null;
    this.stopTrackView.setOnClickListener(null);
    this.stopTrackView = null;
    this.showMeView.setOnClickListener(null);
    this.showMeView = null;
    this.zoomButtonView.setOnClickListener(null);
    this.zoomButtonView = null;
    this.profileView.setOnClickListener(null);
    this.profileView = null;
    this.findFriendView.setOnClickListener(null);
    this.findFriendView = null;
    this.menuView.setOnClickListener(null);
    this.menuView = null;
    this.addFriendView.setOnClickListener(null);
    this.addFriendView = null;
  }
}
