/*
 * Connects InviteFriends to its layout, in the way ButterKnife does for the @BindView and @OnClick
 * annotations. The constructor looks up each required view, stores it in the activity's fields and
 * attaches debounced click listeners that call the matching activity methods. unbind reverses all
 * of this, and it may be called only once.
 */
package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrorix.mylocation.R;

public class InviteFriends_ViewBinding implements Unbinder {
    private InviteFriends target;
    /**
     * These views are kept only so that unbind can detach their listeners.
     */
    private View textCodeDoneView;
    private View textSendCodeView;
    /**
     * tvReGenCode has no field on the activity, only a click handler, so this is the single
     * reference to it.
     */
    private View reGenCodeView;

    @UiThread
    public InviteFriends_ViewBinding(InviteFriends target) {
        // With no root given, the lookup starts at the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteFriends_ViewBinding(final InviteFriends target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail immediately when an id is missing from the layout, rather
        // than leaving a null field behind.
        target.textCode = Utils.findRequiredViewAsType(source, R.id.textCode, "field 'textCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.textCodeDone, "field 'textCodeDone' and method 'sendCodeDone'");
        target.textCodeDone = Utils.castView(view, R.id.textCodeDone, "field 'textCodeDone'", TextView.class);
        textCodeDoneView = view;
        // The debouncing listener ignores rapid repeat clicks, so the activity is not finished or
        // shared twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCodeDone();
            }
        });
        view = Utils.findRequiredView(source, R.id.textSendCode, "field 'textSendCode' and method 'sharePromo'");
        target.textSendCode = Utils.castView(view, R.id.textSendCode, "field 'textSendCode'", TextView.class);
        textSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sharePromo();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReGenCode, "method 'GenerateCode'");
        reGenCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.GenerateCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriends target = this.target;
        // A second unbind call fails here, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textCode = null;
        target.textCodeDone = null;
        target.textSendCode = null;

        textCodeDoneView.setOnClickListener(null);
        textCodeDoneView = null;
        textSendCodeView.setOnClickListener(null);
        textSendCodeView = null;
        reGenCodeView.setOnClickListener(null);
        reGenCodeView = null;
    }
}
