/*
 * Binds views and click handlers from a layout onto a RegisterActivity in the ButterKnife style.
 * The constructor looks up each required view by ID, casts it and stores it in a field of the
 * target. Four of those views also get debounced click listeners that call target methods. Those
 * four views are kept here so that unbind can detach their listeners and null every bound field.
 * Binding must happen after the activity's content view exists.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maksim88.passwordedittext.PasswordEditText;
import com.telrorix.mylocation.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rilixtech.CountryCodePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private RegisterActivity target;

  /**
   * Views that carry listeners are held so unbind can remove exactly those listeners later.
   */
  private View profileView;

  private View dobView;

  private View joinView;

  private View backView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the error raised when the required view is missing from
    // the layout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'pickPhoto'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", ImageView.class);
    profileView = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so a quick double tap does not call
    // pickPhoto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickPhoto();
      }
    });
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", MaterialEditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.etDOB, "field 'etDOB' and method 'pickDate'");
    target.etDOB = Utils.castView(view, R.id.etDOB, "field 'etDOB'", MaterialEditText.class);
    dobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickDate();
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", MaterialEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", PasswordEditText.class);
    target.etCPassword = Utils.findRequiredViewAsType(source, R.id.etCPassword, "field 'etCPassword'", PasswordEditText.class);
    target.phone_number_edt = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'phone_number_edt'", AppCompatEditText.class);
    target.codeMobile = Utils.findRequiredViewAsType(source, R.id.codeMobile, "field 'codeMobile'", CountryCodePicker.class);
    target.etPromoCode = Utils.findRequiredViewAsType(source, R.id.etPromoCode, "field 'etPromoCode'", MaterialEditText.class);
    // llJoin and llBack are bound only for clicks; no field on the target receives them.
    view = Utils.findRequiredView(source, R.id.llJoin, "method 'doJoin'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.llBack, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails loudly instead of dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding no longer holds the activity even while the
    // fields below are being reset.
    this.target = null;

    target.tvTitle = null;
    target.ivProfile = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etDOB = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etCPassword = null;
    target.phone_number_edt = null;
    target.codeMobile = null;
    target.etPromoCode = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // into the activity.
    profileView.setOnClickListener(null);
    profileView = null;
    dobView.setOnClickListener(null);
    dobView = null;
    joinView.setOnClickListener(null);
    joinView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
