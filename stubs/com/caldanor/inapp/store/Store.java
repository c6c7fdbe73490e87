/*
 * Stand-in for the app store's purchase service, which can't run here. It answers "not owned" for
 * every product; only a test's own call to setOwned changes that.
 */
package com.caldanor.inapp.store;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Store {
    private static final Set<String> owned = new HashSet<>();

    public static boolean isOwned(Context context, String productId) {
        return owned.contains(productId);
    }

    public static void setOwned(String productId, boolean isOwned) {
        if (isOwned)
            owned.add(productId);
        else
            owned.remove(productId);
    }
}
