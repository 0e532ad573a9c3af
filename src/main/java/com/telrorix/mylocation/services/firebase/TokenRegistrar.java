/*
 * Sends registration data to a server script as form-encoded POST requests through Volley and
 * reports each outcome to the ResponseCallback given at construction. registerToken posts only the
 * registration id. registerUser posts the same id to the same URL, built from App.appUrl, together
 * with the user's profile and device fields. The response body is ignored, and results reach the
 * caller only through onComplete or onError.
 */
package com.telrorix.mylocation.services.firebase;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telrorix.mylocation.App;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResponseCallback;

public class TokenRegistrar {
    private static final String TAG = "TokenService";

    private Context context;
    private ResponseCallback callback;
    /**
     * Both arguments are kept for every later request: the context creates each request queue and
     * the callback receives every result.
     */
    public TokenRegistrar(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

       public void registerToken(final String regId) {
        // A new queue is created on each call, so nothing is shared between calls but the context
        // and callback.
        RequestQueue queue = Volley.newRequestQueue(context);

            StringRequest sr = new StringRequest(Request.Method.POST,App.appUrl+"FCM/PHP/register1.php" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                // The response text is discarded, so any reply Volley delivers as a success counts
                // as completion.
                callback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                VolleyLog.e("TokenService", error.getLocalizedMessage());
                System.out.println(error.getMessage());
                callback.onError(error.getMessage());
            }
        })
    {
        // Volley calls getParams when it encodes the POST body, so the map is built from the
        // captured regId at send time.
        @Override
        public Map<String,String> getParams()
        {
            Map<String,String> params = new HashMap<String, String>();
            params.put("reg_id",regId);
            return params;
        }

    };
       queue.add(sr);
    }

    /**
     * Sends nine form fields in one POST. The keys put in getParams are the names the server
     * script receives, so renaming one changes the request.
     */
    public void registerUser(final String name,final String email,final String msisdn,final String simcountry,final String country,final String usercountry,final String imei, final String regId,final String reg_code) {
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest sr = new StringRequest(Request.Method.POST,App.appUrl+"FCM/PHP/register1.php" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                callback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                VolleyLog.e("TokenService", error.getStackTrace());
                System.out.println(error.getStackTrace().toString());
                callback.onError(error.getMessage());
            }
        })
        {
            @Override
            public Map<String,String> getParams()
            {
                Map<String,String> params = new HashMap<String, String>();
                params.put("name",name);
                params.put("email",email);
                params.put("msisdn",msisdn);
                params.put("simcountry",simcountry);
                params.put("country",country);
                params.put("usercountry",usercountry);
                params.put("imei",imei);
                params.put("reg_id",regId);
                params.put("reg_code",reg_code);
                return params;
            }

        };
        queue.add(sr);
    }

}
