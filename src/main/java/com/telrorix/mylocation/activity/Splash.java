/*
 * Shows nothing itself: it immediately forwards to StartActivity and finishes, so the launcher
 * entry passes straight through. The lifecycle overrides only log.
 */
package com.telrorix.mylocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("Splash", "On Create Splash Activity");
        super.onCreate(savedInstanceState);


        // A zero delay still defers the launch until onCreate has returned, because the Runnable
        // is posted to the current thread's looper queue.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Create an intent that will start the start activity. */
                Intent mainIntent = new Intent(Splash.this,StartActivity.class);
                Splash.this.startActivity(mainIntent);
                // Finishing keeps this screen off the back stack, so back from StartActivity does
                // not reopen it.
                Splash.this.finish();
            }
        }, 0);
    }
    public void onStart(){
        super.onStart();
        Log.i("Splash", "OnStart");
        return;
    }
    public void onResume(){

        super.onResume();
        Log.i("Splash", "onResume");
        return;
    }
    public void onPause(){
        super.onPause();
        Log.i("Splash", "onPause");
        return;
    }
    public void onDestroy(){
        super.onDestroy();
        Log.i("Splash", "onDestory");
        return;
    }
}
