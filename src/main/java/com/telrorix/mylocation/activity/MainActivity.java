package com.telrorix.mylocation.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AppUtils;

/**
 * Full-screen sign-in chooser: the sign-in logic of MainActivityDialog on its own layout, plus Skip.
 * A user who is already signed in goes on to HomeActivity, as a sign-in does.
 */
public class MainActivity extends MainActivityDialog {
    public String logTag = "MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.getBooleanPreference("IsLogin", this)) {
            startActivity(new Intent(this, HomeActivity.class));
            finishAffinity();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_main);
    }

    public void openSkip() {
        AppUtils.saveBoolean("IsSkip", true, this);
        startActivity(new Intent(this, MyLocation.class));
        finish();
    }
}
