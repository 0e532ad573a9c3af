package com.telrorix.mylocation.utilities;

import android.content.Context;
import android.content.Intent;

import com.telrorix.mylocation.services.firebase.TokenRegistrar;

import unnamed.PermissionStore;
import unnamed.ResponseCallback;

/**
 * Registers the device user with the registration server and keeps msisdn, reg_id and reg_code
 * where ConfirmRegisteration reads them. The outcome reaches the token screen as a display
 * message: "shirt" (the code message) once registered, the error text otherwise.
 */
public class UserSync {

    public static void sync(final Context context, String name, String email, String msisdn, String simcountry, String country, String usercountry, String imei, String regId, String regCode) {
        PermissionStore store = new PermissionStore();
        store.save(context, "msisdn", msisdn);
        store.save(context, "reg_id", regId);
        store.save(context, "reg_code", regCode);
        new TokenRegistrar(context, new ResponseCallback() {
            @Override
            public void onComplete() {
                displayMessage(context, "shirt");
            }

            @Override
            public void onError(String message) {
                displayMessage(context, "Registration Error: " + message);
            }
        }).registerUser(name, email, msisdn, simcountry, country, usercountry, imei, regId, regCode);
    }

    private static void displayMessage(Context context, String message) {
        Intent intent = new Intent("com.telrorix.mylocation.DISPLAY_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
