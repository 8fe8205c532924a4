/*
 * Stand-in for the legacy Firebase client, which no registry here serves; see README.
 */
package com.firebase.client;

import android.content.Context;

public class Firebase {

    /**
     * Empty in this stub; the legacy client keeps the given context.
     */
    public static void setAndroidContext(Context context) {
    }
}
