package com.solralio.tumbload.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Utils {

    /**
     * Applies the language stored in "pref"/"language" to the activity's resources; "Default"
     * gives the device's.
     */
    public static void langInit(Activity activity) {
        String language = activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("language", "Default");
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = language.equals("Default") ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Starts the activity again so that a new language shows.
     */
    public static void reload(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }
}
