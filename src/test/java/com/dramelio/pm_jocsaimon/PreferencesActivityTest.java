/*
 * Follows a trip to the preference screen and back. The preferences button starts
 * PreferencesActivity, and the test checks the defaults of the user name, the mode list and the
 * music switch. It then sets a new name and the Nightmare mode and restarts MainActivity. Finally
 * it confirms that the game waits the shorter Nightmare delay and names the new user in the losing
 * toast.
 */
package com.dramelio.pm_jocsaimon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void nameAndModeSetInPreferencesApplyBackOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity main = controller.get();
        main.findViewById(R.id.btPrefs).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is stopped, as it would be behind the preference screen, so that restart
        // takes it back through restart, start and resume.
        controller.pause().stop();

        // The activity is built from the very intent MainActivity sent, and the fragment is looked
        // up under the root content id where PreferencesActivity places it.
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                preferences.getSupportFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference user = fragment.findPreference("user");
        ListPreference mode = fragment.findPreference("values_modes");
        SwitchPreference music = fragment.findPreference("service");
        assertEquals("User", user.getText());
        assertArrayEquals(new CharSequence[] {"Easy", "Medium", "Hard", "Nightmare"}, mode.getEntryValues());
        assertEquals("Easy", mode.getValue());
        assertTrue(music.isChecked());
        // These values are saved under the keys "user" and "values_modes", which MainActivity
        // reads when it comes back.
        user.setText("Ana");
        mode.setValue("Nightmare");
        controller.restart().resume();

        AppCompatButton[] pad = MainActivityTest.pad(main);
        long started = System.nanoTime();
        main.findViewById(R.id.btStart).performClick();
        AppCompatButton shown = MainActivityTest.showSequence(pad).get(0);
        // Milliseconds from the start click until the first shown colour has been collected.
        long waited = (System.nanoTime() - started) / 1_000_000;
        // Nightmare waits 600 ms before the first colour; Easy, the default, 1500 ms.
        assertTrue(waited + " ms", waited >= 600 && waited < 1400);
        MainActivityTest.otherThan(pad, shown).performClick();
        // A miss in the first round gives level 0, and the toast now names Ana instead of User.
        assertEquals("Fin del Juego!!\nAna has alcanzado el nivel: 0", ShadowToast.getTextOfLatestToast());
    }
}
