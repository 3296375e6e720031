/*
 * Checks the background music service as MainActivity uses it. The track starts when the app
 * launches and keeps playing past its 3000 ms length. The "service" switch sets the volume to 0 or
 * back to 0.1 once the activity is paused and resumed. Closing the activity unbinds and stops the
 * service, and the service's onDestroy releases the player.
 */
package com.dramelio.pm_jocsaimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.dramelio.pm_jocsaimon.services.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Reads the private player field of the instance that StartApp.launch created, so it only
     * works after a launch.
     */
    private static MediaPlayer player() {
        return ReflectionHelpers.getField(StartApp.music, "player");
    }

    @Test
    public void musicLoopsAndTheSwitchMutesItUntilTurnedOnAgain() throws Exception {
        ActivityController<MainActivity> controller = StartApp.launch();
        assertTrue(player().isPlaying());
        assertEquals(0.1f, shadowOf(player()).getLeftVolume(), 0f);
        // Four seconds on the looper clock outruns the 3000 ms track length StartApp registers, so
        // a player that is still playing shows the track loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(player().isPlaying());

        preferences.edit().putBoolean("service", false).commit();
        controller.pause().resume();
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
        preferences.edit().putBoolean("service", true).commit();
        controller.pause().resume();
        assertEquals(0.1f, shadowOf(player()).getLeftVolume(), 0f);

        // Destroying the activity must leave one unbound connection and a stop request aimed at
        // MusicPlayerService.
        controller.pause().stop().destroy();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, app.getUnboundServiceConnections().size());
        assertEquals(MusicPlayerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Stopped and with no client left, the system destroys the service, which releases its player.
        MediaPlayer player = player();
        StartApp.music.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void musicStartsMutedWhenTheSwitchIsOff() throws Exception {
        // With the switch off before launch, the music still starts, but at volume 0.
        preferences.edit().putBoolean("service", false).commit();
        StartApp.launch();
        assertTrue(player().isPlaying());
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
    }
}
