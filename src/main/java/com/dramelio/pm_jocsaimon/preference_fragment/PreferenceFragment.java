/*
 * Settings screen built from the preferences XML resource. On creation it looks up the switch
 * keyed service and registers a listener on the backing SharedPreferences that reacts when that
 * key changes.
 */
package com.dramelio.pm_jocsaimon.preference_fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.dramelio.pm_jocsaimon.R;

public class PreferenceFragment extends PreferenceFragmentCompat {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private SwitchPreference sPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences,rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run onCreatePreferences, so the hierarchy exists and this
        // lookup can find the switch.
        sPreference = getPreferenceManager().findPreference("service");
        sharedPreferences = getPreferenceManager().getSharedPreferences();
        // Kept in a field because SharedPreferences holds registered listeners only weakly, so an
        // anonymous listener with no other reference could be garbage-collected.
        listener= new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("service")){
                    sPreference.isChecked();
                }
            }
        };

        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
