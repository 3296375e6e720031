package com.dramelio.pm_jocsaimon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dramelio.pm_jocsaimon.services.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: Robolectric stands in for the phone. It launches the app as the
 * launcher does and prints what the main screen shows. The tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The music service that the launched MainActivity binds. */
    static MusicPlayerService music;

    /** Resolves the manifest's MAIN/LAUNCHER activity and takes it through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's media framework learns the track's length by decoding it; Robolectric is told.
        Uri track = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.conscientia);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Robolectric binds a service with a null binder unless it is handed the service's own.
        Intent service = new Intent(app, MusicPlayerService.class);
        music = Robolectric.buildService(MusicPlayerService.class, service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), music.onBind(service));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<MainActivity> main = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(main, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws ClassNotFoundException {
        MainActivity main = launch().get();
        System.out.println("Nivel: " + ((TextView) main.findViewById(R.id.tvLevel)).getText());
        for (int id : new int[] {R.id.btTopLeft, R.id.btTopRight, R.id.btBottomLeft, R.id.btBottomRight,
                R.id.btStart, R.id.btScores, R.id.btPrefs}) {
            View view = main.findViewById(id);
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            ColorStateList tint = view instanceof AppCompatButton ? ((AppCompatButton) view).getSupportBackgroundTintList() : null;
            if (tint != null) {
                label = String.format("#%06X", 0xFFFFFF & tint.getDefaultColor());
            }
            System.out.println(main.getResources().getResourceEntryName(id) + " \"" + label + "\" "
                    + (view.isClickable() ? "clickable" : "no clickable"));
        }
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        System.out.println("Música: " + (player.isPlaying() ? "sonando" : "parada"));
    }
}
