/*
 * Binds ForgotPasswordActivity's views. The constructor finds etEmail and the reset view under a
 * root view and installs a debounced click listener that calls forgotPwd. unbind releases both
 * references and can succeed only once.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrorix.mylocation.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View resetPasswordView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of the wrong type; the quoted description goes into that
    // error message.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvResetPassword, "method 'forgotPwd'");
    resetPasswordView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps triggers a single
    // reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;

    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
  }
}
