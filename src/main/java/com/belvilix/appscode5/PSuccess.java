/*
 * Shows the payment success layout; the back key and the action bar home item both start Dashboard
 * with a slide animation, and neither finishes this activity.
 */
package com.belvilix.appscode5;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode4.Dashboard;

public class PSuccess extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment_success);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the back key never closes this screen; it only opens
        // Dashboard over it.
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        // After Dashboard is started, home still falls through to the superclass, and other items
        // go there unhandled.
        return super.onOptionsItemSelected(item);
    }
}
