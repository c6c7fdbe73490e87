/*
 * Hosts TomblrMain as the whole content of the launcher activity.
 */
package com.solralio.tumbload.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solralio.tumbload.fragments.TomblrMain;

/**
 * The launcher: shows the main screen of TomblrMain.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TomblrMain()).commit();
    }
}
