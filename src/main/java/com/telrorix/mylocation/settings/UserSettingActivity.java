package com.telrorix.mylocation.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telrorix.mylocation.R;

/**
 * The settings screen: its preferences are kept in the default shared preferences, where the app
 * reads prefLocationName, prefPassWord, preflogwritten and preferrorresponse.
 */
public class UserSettingActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.user_settings);
    }
}
