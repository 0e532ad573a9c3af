/*
 * Connects a MainActivityDialog to its views. The constructor finds each required view by id under
 * one root view, stores the four typed views in the target's fields, and attaches a debouncing
 * click listener to seven of them; each listener calls one no-argument method on the target. The
 * clicked views are also kept in this object's own fields, so unbind can later detach every
 * listener and null the target's view fields. unbind can succeed only once per binding.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.telrorix.mylocation.R;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

public class MainActivityDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a second call.
   */
  private MainActivityDialog target;

  private View signOutView;

  private View facebookView;

  private View gmailView;

  private View signUpView;

  private View loginView;

  private View twitterView;

  private View closeView;

  @UiThread
  public MainActivityDialog_ViewBinding(MainActivityDialog target) {
    // The window's decor view is the search root, so every bound id must exist somewhere in that
    // window's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityDialog_ViewBinding(final MainActivityDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is missing; the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.llFacebook, "field 'llFacebook' and method 'connectWithFb'");
    target.llFacebook = Utils.castView(view, R.id.llFacebook, "field 'llFacebook'", LinearLayout.class);
    facebookView = view;
    // The debouncing listener ignores a click that arrives before the previous click's debounce
    // has reset, so a fast double tap calls connectWithFb only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.connectWithFb();
      }
    });
    // These two get a typed field only and no listener, so unbind nulls their fields but has
    // nothing to detach.
    target.lbFacebook = Utils.findRequiredViewAsType(source, R.id.lbFacebook, "field 'lbFacebook'", LoginButton.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    // The lookup goes by the id spelled txtclose; the field it fills on the target is txtClose.
    view = Utils.findRequiredView(source, R.id.txtclose, "field 'txtClose' and method 'onTxtCloseClick'");
    target.txtClose = Utils.castView(view, R.id.txtclose, "field 'txtClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTxtCloseClick();
      }
    });
    // From here on the views only get click handlers and are not stored on the target; this
    // binding's fields are the only references kept for unbind.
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
    MainActivityDialog target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The anonymous listeners capture target, so detaching them as well as nulling these fields
    // ends every link from the views back to the target.
    target.llFacebook = null;
    target.lbFacebook = null;
    target.ivLogo = null;
    target.txtClose = null;

    facebookView.setOnClickListener(null);
    facebookView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    gmailView.setOnClickListener(null);
    gmailView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
  }
}
