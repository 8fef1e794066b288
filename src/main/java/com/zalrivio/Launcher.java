/*
 * Routes the app start by session: a non-empty uId in the teraSession preferences opens Dashboard,
 * and otherwise Login opens.
 */
package com.zalrivio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode4.Dashboard;

/** The app's start: the saved session opens Dashboard, no session opens Login. */
public class Launcher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context is set before super.onCreate, as Login also does first.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        String uId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
        startActivity(new Intent(this, uId.isEmpty() ? Login.class : Dashboard.class));
        // The activity finishes so that Back does not return to this screen, which has no layout.
        finish();
    }
}
