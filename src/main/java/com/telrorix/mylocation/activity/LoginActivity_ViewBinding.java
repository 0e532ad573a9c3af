/*
 * Wires LoginActivity's views when ButterKnife.bind is called. It looks up the two input fields by
 * id and assigns them to the activity's public fields. It also attaches click listeners to the
 * forgot-password and login views, which call goForgotPass and doLogin. The activity and both
 * clicked views are kept so unbind can detach the listeners and clear the fields.
 */
package com.telrorix.mylocation.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maksim88.passwordedittext.PasswordEditText;
import com.telrorix.mylocation.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View forgotPasswordView;

  private View loginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set; onCreate
    // does this before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing from the layout or has a different
    // view type.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", MaterialEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", PasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "method 'goForgotPass'");
    forgotPasswordView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first one is handled,
    // so a double tap starts only one doLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goForgotPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'doLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.etPassword = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
