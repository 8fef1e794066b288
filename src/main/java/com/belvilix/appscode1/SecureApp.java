/*
 * Building the object shows the dialog at once, and nothing else is kept, so callers construct it
 * and drop the reference.
 */
package com.belvilix.appscode1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.belvilix.R;

/**
 * The automatic-time check the bid screens open in onResume when the device's automatic date and time is off.
 * Their bidding windows are read from the device clock, so a dialog that cannot be dismissed sends the user to the
 * date settings, or closes the screen.
 */
public class SecureApp {

    public SecureApp(final Activity activity) {
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle("Automatic Time")
                .setMessage("Turn on automatic date & time to place bids.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the settings screen and leaves this activity open underneath.
                        // Because the dialog is not cancelable, it closes only through one of its
                        // two buttons.
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends only the calling activity, not the whole task.
                        activity.finish();
                    }
                })
                .show();
    }
}
