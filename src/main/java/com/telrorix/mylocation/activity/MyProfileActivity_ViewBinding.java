/*
 * Binds MyProfileActivity's views from a root view into the activity's fields, checking each
 * view's type, and connects clicks on eight views to the activity's methods through Butterknife's
 * debouncing listener. The constructor must run on the UI thread after the layout is set, since
 * views are looked up by id. unbind reverses the binding, clearing the activity's fields and the
 * click listeners. Views bound only for a click handler are kept here rather than in the activity,
 * so unbind can still reach them.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrorix.mylocation.R;
import com.rilixtech.CountryCodePicker;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private MyProfileActivity target;

  /**
   * Each of these view fields holds a view that has a click listener, so unbind can detach it.
   */
  private View viewIvProfile;

  private View viewEtDOB;

  private View viewTvPromoCode;

  private View viewTvReGenCode;

  private View viewTvDeleteAccount;

  private View viewTvLogout;

  private View viewLlUpdate;

  private View viewLlBack;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the quoted field when the id is absent or the view has another
    // type, so a layout change shows up at bind time rather than as a null later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // For views with a handler, the view is found once, cast into the activity's field and also
    // kept in viewIvProfile for unbind.
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'pickPhoto'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    viewIvProfile = view;
    // The debouncing listener passes a tap to doClick and ignores further clicks until it
    // re-enables itself on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pickPhoto();
      }
    });
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.etDOB, "field 'etDOB' and method 'pickDate'");
    target.etDOB = Utils.castView(view, R.id.etDOB, "field 'etDOB'", EditText.class);
    viewEtDOB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pickDate();
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etCPassword = Utils.findRequiredViewAsType(source, R.id.etCPassword, "field 'etCPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvPromoCode, "field 'tvPromoCode' and method 'sharePromo'");
    target.tvPromoCode = Utils.castView(view, R.id.tvPromoCode, "field 'tvPromoCode'", TextView.class);
    viewTvPromoCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sharePromo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReGenCode, "field 'tvReGenCode' and method 'reGenerateCode'");
    target.tvReGenCode = Utils.castView(view, R.id.tvReGenCode, "field 'tvReGenCode'", TextView.class);
    viewTvReGenCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reGenerateCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.llUpdate, "field 'llUpdate' and method 'doUpdate'");
    target.llUpdate = Utils.castView(view, R.id.llUpdate, "field 'llUpdate'", LinearLayout.class);
    viewLlUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doUpdate();
      }
    });
    target.phone_number_edt = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'phone_number_edt'", AppCompatEditText.class);
    target.codeMobile = Utils.findRequiredViewAsType(source, R.id.codeMobile, "field 'codeMobile'", CountryCodePicker.class);
    view = Utils.findRequiredView(source, R.id.tvLogout, "field 'tvLogout' and method 'doLogout'");
    target.tvLogout = Utils.castView(view, R.id.tvLogout, "field 'tvLogout'", TextView.class);
    viewTvLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doLogout();
      }
    });
    target.tvLoginVia = Utils.findRequiredViewAsType(source, R.id.tvLoginVia, "field 'tvLoginVia'", TextView.class);
    target.llLoginVia = Utils.findRequiredViewAsType(source, R.id.llLoginVia, "field 'llLoginVia'", LinearLayout.class);
    target.llVia = Utils.findRequiredViewAsType(source, R.id.llVia, "field 'llVia'", LinearLayout.class);
    target.llLoginImage = Utils.findRequiredViewAsType(source, R.id.llLoginImage, "field 'llLoginImage'", ImageView.class);
    // llBack and tvDeleteAccount get only a click handler; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'goBack'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDeleteAccount, "method 'deleteMyAccount'");
    viewTvDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteMyAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileActivity target = this.target;
    // Checking for a cleared target makes a double unbind fail loudly instead of touching fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches any later call.
    this.target = null;

    // Drops the activity's references to the views so they are not held after unbind.
    target.tvTitle = null;
    target.ivProfile = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etDOB = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etCPassword = null;
    target.tvPromoCode = null;
    target.tvReGenCode = null;
    target.llUpdate = null;
    target.phone_number_edt = null;
    target.codeMobile = null;
    target.tvLogout = null;
    target.tvLoginVia = null;
    target.llLoginVia = null;
    target.llVia = null;
    target.llLoginImage = null;

    // Listeners are removed before the view references go, so a later tap on these views no longer
    // calls into the activity.
    viewIvProfile.setOnClickListener(null);
    viewIvProfile = null;
    viewEtDOB.setOnClickListener(null);
    viewEtDOB = null;
    viewTvPromoCode.setOnClickListener(null);
    viewTvPromoCode = null;
    viewTvReGenCode.setOnClickListener(null);
    viewTvReGenCode = null;
    viewLlUpdate.setOnClickListener(null);
    viewLlUpdate = null;
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvDeleteAccount.setOnClickListener(null);
    viewTvDeleteAccount = null;
  }
}
