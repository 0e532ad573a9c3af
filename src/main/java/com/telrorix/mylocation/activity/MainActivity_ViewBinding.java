/*
 * Wires a MainActivity to its layout. The three typed views go into the target's fields, and seven
 * views get a debouncing click listener that forwards to one target method each. The views with
 * listeners, including the skip link, are remembered here so that unbind can remove every
 * listener. After that, unbind nulls the target's view fields. Calling unbind a second time
 * throws.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.telrorix.mylocation.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private MainActivity target;

  private View facebookView;

  private View gmailView;

  private View signUpView;

  private View skipView;

  private View loginView;

  private View twitterView;

  private View signOutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the activity window's decor view, so each id below must be found in that window or
    // the constructor throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // This view both fills the llFacebook field and gets a click handler, so the same reference is
    // cast once and also kept in facebookView.
    view = Utils.findRequiredView(source, R.id.llFacebook, "field 'llFacebook' and method 'connectWithFb'");
    target.llFacebook = Utils.castView(view, R.id.llFacebook, "field 'llFacebook'", LinearLayout.class);
    facebookView = view;
    // A tap that comes before the previous tap's debounce is reset is ignored, which keeps
    // connectWithFb from running twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.connectWithFb();
      }
    });
    // Field-only lookups: findRequiredViewAsType throws if the view is missing or not of the given
    // class.
    target.lbFacebook = Utils.findRequiredViewAsType(source, R.id.lbFacebook, "field 'lbFacebook'", LoginButton.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    // The remaining views are stored only in this binding, not on the target, and exist solely to
    // carry their click handler.
    view = Utils.findRequiredView(source, R.id.llGmail, "method 'doGmailSignIn'");
    gmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doGmailSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.llTwitter, "method 'connectWithTwitter'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.connectWithTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'openLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openLogin();
      }
    });
    // The skip link is bound here; the dialog binding has a close link and no skip link.
    view = Utils.findRequiredView(source, R.id.tvSkip, "method 'openSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSignUp, "method 'goRegister'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignOut, "method 'doGmailSignOut'");
    signOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doGmailSignOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a repeated unbind; the fields below would otherwise hit already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields and removing the listeners, which capture target, drops the
    // references between activity and views.
    target.llFacebook = null;
    target.lbFacebook = null;
    target.ivLogo = null;

    facebookView.setOnClickListener(null);
    facebookView = null;
    gmailView.setOnClickListener(null);
    gmailView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
  }
}
