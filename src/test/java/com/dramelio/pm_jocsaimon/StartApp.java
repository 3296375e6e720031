package com.dramelio.pm_jocsaimon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: Robolectric stands in for the phone. It launches the app as the
 * launcher does and prints what the main screen shows. The tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Resolves the manifest's MAIN/LAUNCHER activity and takes it through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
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
            if (view instanceof AppCompatButton) {
                label = String.format("#%06X", 0xFFFFFF & ((AppCompatButton) view).getSupportBackgroundTintList().getDefaultColor());
            }
            System.out.println(main.getResources().getResourceEntryName(id) + " \"" + label + "\" "
                    + (view.isClickable() ? "clickable" : "no clickable"));
        }
    }
}
