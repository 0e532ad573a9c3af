/*
 * Routes the user on launch without showing a layout. If UserStatus is stored it opens MyLocation;
 * otherwise, if RegCode is stored, it opens ConfirmRegisteration; otherwise it opens
 * RegisterActivity2. Every branch finishes this activity so it never stays in the back stack.
 */
package com.telrorix.mylocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import unnamed.PermissionStore;

public class DashboardActivity extends Activity {
    public PermissionStore prefManager;
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager=new PermissionStore();
        // UserStatus is checked first, so a user holding both keys goes to MyLocation rather than
        // back to confirmation.
        if(prefManager.hasValue(getApplicationContext(),"UserStatus")==true){
            Intent i = new Intent(getApplicationContext(), MyLocation.class);
            // Clear any activities on top of the target
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            finish();
        }else if(prefManager.hasValue(getApplicationContext(),"RegCode")==true){
            Intent i = new Intent(getApplicationContext(), ConfirmRegisteration.class);
            // Clear any activities on top of the target
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            finish();
        }else{
            Intent i = new Intent(getApplicationContext(), RegisterActivity2.class);
            // Clear any activities on top of the target
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            finish();
        }
    }
}
