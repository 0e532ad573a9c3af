/*
 * Collects a name, phone number and email and checks that each meets a minimum trimmed length. It
 * then starts MainActivity2 with those values plus device details and a fresh registration code,
 * all read through getTelephonyInfo. getTelephonyInfo dispatches on a fixed label, and each branch
 * turns a failed lookup into a fallback string rather than letting the exception reach the click
 * handler. When no connection is found in onCreate, only an alert is shown.
 */
package com.telrorix.mylocation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AlertDialogHelper;

import java.security.SecureRandom;

import unnamed.ConnectionDetector;
import unnamed.CountryCodeUtils;

/**
 * Registration form. Only when a connection exists at start does it wire the button that passes
 * the entered details and device values on to MainActivity2.
 */
public class RegisterActivity2 extends Activity{

    /**
     * Assigned only in the connected branch of onCreate, so without a connection at start they
     * remain null.
     */
    public EditText nameEdit, phoneEdit, emailEdit;
    public Button registerButton;
    public ConnectionDetector connectionChecker;

    public AlertDialogHelper dialogHelper = new AlertDialogHelper();

    /**
     * nextDouble is in [0, 1), so the result runs from 0 to 100000, zero-padded to at least five
     * digits (0.00042 gives "00042"): ConfirmRegisteration refuses codes shorter than four.
     */
    public String generateRegCode(){
        return String.format(java.util.Locale.ROOT, "%05d", Math.round(new SecureRandom().nextDouble()*100000));
    }
    /**
     * Returns the value for one of six labels: SimCountry, Country, UserCountry, Code, IMEI and
     * reg_code. Any other label yields an empty string. Each branch logs its own failure and
     * returns a fallback: "N/A" for the country branches, "0" for Code and "100" for IMEI and
     * reg_code.
     */
    public String getTelephonyInfo(String info ){
        // The service is looked up again on every call, and the click handler calls this five
        // times per registration.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if( info == "SimCountry"){
            try {
                Log.i("Register Activity", tm.getSimCountryIso());
                return tm.getSimCountryIso();
            }
            catch (Exception ex){
                Log.e("Register Activity","Error getting SimCountry ISO "+ ex.getMessage());
                return "N/A";
            }
        }
        else if(info == "Country"){
            try {
                Log.i("Register Activity", tm.getNetworkCountryIso());
                return tm.getSimCountryIso();
            }
            catch (Exception ex){
                Log.e("Register Activity","Error getting Country ISO "+ ex.getMessage());
                return "N/A";
            }

        }else if(info == "UserCountry"){
            try {
                Log.i("Register Activity", tm.getNetworkCountryIso());
                return tm.getSimCountryIso();

            }
            catch (Exception ex){
                Log.e("Register Activity","Error getting User Country ISO "+ ex.getMessage());
                return "N/A";
            }

        }
        else if(info == "Code"){
            try {
                // Converts the SIM country ISO with CountryCodeUtils, so any failure in either
                // step falls through to "0".
                return CountryCodeUtils.getCountryCode(tm.getSimCountryIso());
            }
            catch (Exception ex){
                Log.e("Register Activity","Error getting Country Code" + ex.getMessage());
                return "0";
            }

        }
        else if( info == "IMEI"){
            // collect IMEI
            try
            {
                // If getDeviceId returns null, calling toString throws, and that is caught like
                // any other lookup failure.
                return tm.getDeviceId().toString();
            }
            catch (Exception e){
                Log.e("Register Activity","Error getting IMEI " + e.getMessage());
                return "100";
            }

        }
        else if( info == "reg_code"){
            try
            {
                // Delegates to generateRegCode, so each call, and therefore each registration tap,
                // produces a new code.
                return this.generateRegCode();
            }
            catch (Exception e){
                Log.e("Register Activity","Error getting IMEI " + e.getMessage());
                return "100";
            }

        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        // Built on the application context rather than the activity, so the detector holds no
        // reference to this screen.
        connectionChecker = new ConnectionDetector(getApplicationContext());

        // Connectivity is tested once, at creation; a connection that comes up later does not wire
        // the form until the activity is recreated.
        if(!connectionChecker.isConnected()){
            // Show error message
            dialogHelper.showAlert(RegisterActivity2.this,"Internet Connection Error","Please connect to working Internet connection",false);
        }else{
            nameEdit = (EditText)findViewById(R.id.txtName);
            phoneEdit = (EditText)findViewById(R.id.txtMsisdn);
            emailEdit = (EditText)findViewById(R.id.txtEmail);
            registerButton = (Button)findViewById(R.id.btnRegister);
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String name = nameEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    // All three fields must pass. The name needs at least 3 non-blank characters
                    // and the email and phone at least 6 each. For example, "Al" fails while "Ali"
                    // passes. The untrimmed text is what gets sent.
                    if(name.trim().length() > 2 && email.trim().length() > 5 && phone.trim().length() > 5){
                        Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
                        intent.putExtra("name", name);
                        intent.putExtra("email", email);
                        intent.putExtra("msisdn", phone);
                        // Device values are read at tap time, not at creation.
                        intent.putExtra("simcountry",getTelephonyInfo("SimCountry"));
                        intent.putExtra("country",getTelephonyInfo("Country"));
                        intent.putExtra("usercountry",getTelephonyInfo("UserCountry"));
                        intent.putExtra("imei",getTelephonyInfo("IMEI"));
                        intent.putExtra("reg_code",getTelephonyInfo("reg_code"));

                        startActivity(intent);
                        // Finishing removes the form from the back stack, so pressing back in
                        // MainActivity2 does not return here.
                        finish();
                    } else {
                        dialogHelper.showAlert(RegisterActivity2.this,"Registration Error!","Please enter your details",false);
                    }
                }});

        }
    }
}
