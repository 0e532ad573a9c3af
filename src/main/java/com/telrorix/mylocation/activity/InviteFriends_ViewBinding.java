package com.telrorix.mylocation.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.d;

import com.telrorix.mylocation.R;

import unnamed.BindingConstructor;
import unnamed.CallSuper;
import unnamed.DebouncedClickListener;

public class InviteFriends_ViewBinding implements Unbinder {
    private InviteFriends target;
    private View textCodeDoneView;
    private View textSendCodeView;
    private View reGenCodeView;

    @BindingConstructor
    public InviteFriends_ViewBinding(InviteFriends target) {
        this(target, target.getWindow().getDecorView());
    }

    @BindingConstructor
    public InviteFriends_ViewBinding(final InviteFriends target, View source) {
        this.target = target;

        View view;
        target.textCode = d.f(source, R.id.textCode, "field 'textCode'", TextView.class);
        view = d.e(source, R.id.textCodeDone, "field 'textCodeDone' and method 'sendCodeDone'");
        target.textCodeDone = d.c(view, R.id.textCodeDone, "field 'textCodeDone'", TextView.class);
        textCodeDoneView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCodeDone();
            }
        });
        view = d.e(source, R.id.textSendCode, "field 'textSendCode' and method 'sharePromo'");
        target.textSendCode = d.c(view, R.id.textSendCode, "field 'textSendCode'", TextView.class);
        textSendCodeView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View p0) {
                target.sharePromo();
            }
        });
        view = d.e(source, R.id.tvReGenCode, "method 'GenerateCode'");
        reGenCodeView = view;
        view.setOnClickListener(new DebouncedClickListener() {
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
