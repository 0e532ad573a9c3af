/*
 * Confirms a registration code and, if it checks out, tells the server the registration is done.
 * The user's typed code is checked against the code stored in preferences. If it matches, the
 * phone number (msisdn), the typed code and the stored reg_id are posted as a URL-encoded form on
 * a background AsyncTask. While the post runs, showWaitScreen swaps the main layout for a wait
 * layout. On success the activity records UserStatus "Y" and moves to MyLocation; on failure it
 * restores the form and shows an alert. The static postForm/sendPost pair uses no activity state.
 */
package com.telrorix.mylocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.utilities.AlertDialogHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ConnectionDetector;
import unnamed.PermissionStore;

public class ConfirmRegisteration extends Activity {

    public Button registerButton;
    public EditText regCodeInput;
    public AsyncTask<Void, Void, Void> verifyTask;
    public AlertDialogHelper alertHelper = new AlertDialogHelper();
    public String tag = "ConfirmRegistration";
    public ConnectionDetector connectionDetector;
    /**
     * Built once per instance when the field initialises, from App.appUrl plus a fixed path.
     */
    public String registrationUrl = App.appUrl + "gcm_server_php/confirmreg.php";
    /**
     * Kept on the instance and reused on every accepted click; each put overwrites the key from
     * the previous attempt.
     */
    public Map<String, String> postParams = new HashMap<String, String>();
    public PermissionStore prefManager;

    /**
     * Returns normally only when the server answers 200. A non-200 status or an I/O error throws
     * IOException, and a malformed URL throws IllegalArgumentException.
     */
    public static void postForm(String url, Map<String, String> params)
            throws IOException {
        sendPost(url, params);
    }


    private static void sendPost(String url, Map<String, String> params)
            throws IOException {
        URL url_value;
        try {
            url_value = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception; doInBackground still counts it as a
            // failure because it catches Exception.
            throw new IllegalArgumentException("invalid url: " + url);
        }


        StringBuilder bodyBuilder = new StringBuilder();
        // Builds key=value pairs joined by '&', each side UTF-8 encoded. For example, msisdn "123"
        // and reg_code "a b" give "msisdn=123&reg_code=a+b". Pair order follows HashMap iteration,
        // not insertion, and String.valueOf turns a null value into "null".
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            // The separator goes only between pairs, so there is no trailing '&'; an empty map
            // yields an empty body.
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }

        String body = bodyBuilder.toString();
        Log.v("ConfirmRegistration", "Posting to " + url_value);
        // The bytes are encoded before connecting so the fixed streaming length below equals
        // exactly what gets written.
        byte[] bytes = body.getBytes("UTF-8");
        HttpURLConnection conn = null;
        try {
            Log.i("URL", "> " + url_value);
            conn = (HttpURLConnection) url_value.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Must be set before getOutputStream. It fixes the Content-Length and streams the body
            // without buffering it.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // get the output stream and write the outputs to the request:
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // read the response:
            int status = conn.getResponseCode();
            // Only 200 counts as success, so any other status, 201 included, fails. The response
            // body is never read.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // Runs after success or an exception, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    public void showWaitScreen(boolean show) {
        // Passing true hides the form and shows the wait view; false does the reverse.
        findViewById(R.id.screen_main).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only logged, leaving the activity with whatever was set up
        // before it.
        try {
            Log.i(tag, "Before Registration");
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.confirmregisteration);
            Log.i(tag, "After Content");
            connectionDetector = new ConnectionDetector(getApplicationContext());
            prefManager = new PermissionStore();
            Log.i(tag, "After User Function");
            // When offline, the input and button are never wired, so the button does nothing for
            // the life of this activity.
            if (!connectionDetector.isConnected()) {
                alertHelper.showAlert(this, "Internet Connection Error", "Please connect to working Internet connection", Boolean.FALSE);
            } else {
                regCodeInput = (EditText) findViewById(R.id.txtRegCode);
                registerButton = (Button) findViewById(R.id.btnRegister);
                Log.i(tag, "After RegCode");
                registerButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("Confirm Registation", "Before Assigning Variable");
                        String RegCode = regCodeInput.getText().toString();
                        String msisdn = prefManager.get(getBaseContext(), "msisdn");
                        String gcm_id = prefManager.get(getBaseContext(), "reg_id");
                        String reg_code = prefManager.get(getBaseContext(), "reg_code");
                        Log.i(tag, "reg_code1 read");
                        Log.i(tag, "After Assigning Variable");
                        // The code is rejected if its trimmed length is under 4 or it differs,
                        // ignoring case, from the stored reg_code. The comparison uses the
                        // untrimmed text, so "AB12 " fails even though its trimmed length is 4. A
                        // null stored code always fails.
                        if (RegCode.trim().length() < 4 || !RegCode.equalsIgnoreCase(reg_code)) {
                            alertHelper.showAlert(ConfirmRegisteration.this, "Registration Error!", "Please enter your registration Code", Boolean.FALSE);
                            Log.i("RegCode", "Entered code does not match reg_code");
                            Log.i("Length", String.valueOf(RegCode.trim().length()));
                        } else {
                            postParams.put("TAG", tag);
                            postParams.put("msisdn", msisdn);
                            // Sends the code as typed, not the stored copy.
                            postParams.put("reg_code", RegCode);
                            postParams.put("reg_id", gcm_id);
                            Log.i(tag, "After Params");
                            verifyTask = new AsyncTask<Void, Void, Void>() {
                                // Set on the worker thread and read in onPostExecute on the UI
                                // thread, which AsyncTask runs after doInBackground returns.
                                private boolean failed;

                                @Override
                                public Void doInBackground(Void... params) {

                                    try {
                                        postForm(registrationUrl, postParams);
                                    } catch (Exception e) {
                                        failed = true;
                                        Log.e(tag, "Error Registering" + e.getMessage());
                                    }

                                    return null;
                                }

                                @Override
                                public void onPostExecute(Void result) {
                                    // Failure keeps the activity open with the form visible so the
                                    // user can try again.
                                    if (failed) {
                                        showWaitScreen(false);
                                        alertHelper.showAlert(ConfirmRegisteration.this, "Registration Error!", "Registration could not be confirmed, please try again.", Boolean.FALSE);
                                        verifyTask = null;
                                        return;
                                    }
                                    // DashboardActivity checks for this key to skip straight to
                                    // MyLocation on later launches.
                                    prefManager.save(getBaseContext(), "UserStatus", "Y");
                                    showWaitScreen(false);
                                    Intent i = new Intent(getApplicationContext(), MyLocation.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    // Finishing removes this screen, so Back will not return to
                                    // the confirmation form.
                                    finish();
                                    verifyTask = null;
                                }
                            };
                            // The task starts before the wait screen is shown; onPostExecute hides
                            // it again on both paths.
                            verifyTask.execute(null, null, null);
                            showWaitScreen(true);
                        }
                    }
                });
            }

        } catch (Exception e) {

            Log.e("Test1", "Error " + e.getMessage());
            Log.e("Test", "Error", e.fillInStackTrace());
        }

    }


}
