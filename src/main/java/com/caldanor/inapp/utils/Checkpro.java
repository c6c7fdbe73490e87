package com.caldanor.inapp.utils;

import android.content.Context;

import com.caldanor.inapp.store.Store;

/**
 * Asks the app store whether the "remove ads" purchase is owned.
 */
public class Checkpro {
    public static final String REMOVE_ADS = "remove_ads";

    /**
     * True when the ads are to show, that is when the user has not bought "remove ads".
     */
    public boolean checkifpro(Context context) {
        return !Store.isOwned(context, REMOVE_ADS);
    }
}
