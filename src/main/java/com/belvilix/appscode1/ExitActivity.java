/*
 * Ends the given activity and every activity below it in the same task, in one static call.
 */
package com.belvilix.appscode1;

import android.app.Activity;

/** Closes every screen of the app's task, as logout does. */
public class ExitActivity {
    public static void exitApplication(Activity activity) {
        activity.finishAffinity();
    }
}
