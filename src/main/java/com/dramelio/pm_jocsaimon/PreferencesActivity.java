/*
 * Hosts the preference screen: on create it swaps a new PreferenceFragment into the window's root
 * content view, so the activity needs no layout of its own.
 */
package com.dramelio.pm_jocsaimon;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dramelio.pm_jocsaimon.preference_fragment.PreferenceFragment;

public class PreferencesActivity extends AppCompatActivity {

    // carreguem el fragment de preferencies
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferenceFragment())
                .commit();
    }
}
