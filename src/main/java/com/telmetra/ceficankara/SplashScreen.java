/*
 * Shows a splash layout with the action bar hidden, then a background thread waits three seconds
 * and opens MainActivity, finishing the splash unless it is finishing already or being recreated
 * for a configuration change.
 */
package com.telmetra.ceficankara;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

public class SplashScreen extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        
        setContentView(R.layout.splash_screen);

        Thread background = new Thread() {
            public void run() {

                Intent i = new Intent(getBaseContext(), MainActivity.class);
                
                try {
                    sleep(3000);
                    // not when the user left, nor from the instance a turn of the screen replaced
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    startActivity(i);
                    finish();
                }
            }
        };
        
        background.start();
        
    }

  
}
