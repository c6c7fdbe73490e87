/*
 * Hosts MyPreferenceFragment as the whole content of the settings screen.
 */
package com.solralio.tumbload.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solralio.tumbload.fragments.MyPreferenceFragment;

/**
 * Shows the settings of MyPreferenceFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getFragmentManager, not the support one; only a first create adds the fragment,
        // since recreation restores it.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
    }
}
