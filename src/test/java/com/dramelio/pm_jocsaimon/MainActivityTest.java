/*
 * Drives MainActivity's game through Robolectric. Each test launches the app with StartApp.launch
 * in setUp, presses start, lets the shown colour sequence play out with showSequence, then answers
 * with the right button or a wrong one. The helpers pad, showSequence and otherThan are static so
 * that the other test classes can reuse them on their own MainActivity. The checks cover which
 * buttons are clickable in each state, the level label, the tint of a pressed button, the sounds
 * played, the end-of-game toast and the score text saved in the "Puntuaciones" preferences file.
 */
package com.dramelio.pm_jocsaimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller is kept so that a test can take the activity through pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private AppCompatButton[] pad;
    private View start;
    private TextView level;

    @Before
    public void setUp() throws Exception {
        controller = StartApp.launch();
        main = controller.get();
        pad = pad(main);
        start = main.findViewById(R.id.btStart);
        level = main.findViewById(R.id.tvLevel);
    }

    /**
     * Returns the pad buttons in a fixed order (top left, top right, bottom left, bottom right);
     * the tests index expected colours and sounds by this order.
     */
    static AppCompatButton[] pad(MainActivity main) {
        return new AppCompatButton[] {main.findViewById(R.id.btTopLeft), main.findViewById(R.id.btTopRight),
                main.findViewById(R.id.btBottomLeft), main.findViewById(R.id.btBottomRight)};
    }

    /** Lets the sequence run on its threads and the main Handler; returns the buttons it pressed. */
    static List<AppCompatButton> showSequence(AppCompatButton[] pad) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<AppCompatButton> shown = new ArrayList<>();
        // Polls up to 1000 times, 20 ms apart, which is about 20 s at most, and stops as soon as
        // the first pad button is clickable again; the tests take that as the end of the sequence
        // and the start of the player's turn.
        for (int i = 0; i < 1000 && !pad[0].isClickable(); i++) {
            Thread.sleep(20);
            // Runs whatever the sequence's threads have posted to the main looper, where the
            // button presses become visible.
            looper.idle();
            for (AppCompatButton button : pad) {
                if (button.isPressed()) {
                    ColorStateList tint = button.getSupportBackgroundTintList();
                    // A pressed button must be drawn in a colour other than its default tint, so
                    // that the highlight can actually be seen.
                    assertNotEquals(tint.getDefaultColor(), tint.getColorForState(button.getDrawableState(), 0));
                    shown.add(button);
                    // A button that is still pressed at the next poll would be added again, so the
                    // looper clock is moved on 100 ms to let delayed main-thread messages run
                    // first.
                    looper.idleFor(Duration.ofMillis(100));
                }
            }
        }
        return shown;
    }

    /**
     * performClick runs the listener even on a locked button, so clickability is asserted first to
     * catch presses the game should have refused.
     */
    private static void press(View button) {
        assertTrue(button.isClickable());
        button.performClick();
    }

    /**
     * Picks a wrong button: the next one in pad order, wrapping around, so index 3 gives pad[0].
     * For a button not in pad, indexOf gives -1 and the result is pad[0].
     */
    static AppCompatButton otherThan(AppCompatButton[] pad, AppCompatButton button) {
        return pad[(Arrays.asList(pad).indexOf(button) + 1) % pad.length];
    }

    @Test
    public void startScreenShowsLevelOneWithThePadLocked() {
        assertEquals("1", level.getText());
        // Expected default tints, listed in pad order.
        int[] colours = {R.color.button_green, R.color.button_red, R.color.button_yellow, R.color.button_blue};
        for (int i = 0; i < pad.length; i++) {
            assertFalse(pad[i].isClickable());
            assertEquals(main.getColor(colours[i]), pad[i].getSupportBackgroundTintList().getDefaultColor());
        }
        assertTrue(start.isClickable());
        assertTrue(main.findViewById(R.id.btScores).isClickable());
        assertTrue(main.findViewById(R.id.btPrefs).isClickable());
    }

    @Test
    public void rightButtonMovesToNextLevelAndWrongOneEndsTheGame() throws Exception {
        SharedPreferences stored = main.getSharedPreferences("Puntuaciones", Context.MODE_PRIVATE);
        // Seeds an earlier record so that the test can check where the new one is written.
        stored.edit().putString("Puntuacion", "older game\n").commit();
        // The private soundPool field is read so that its shadow can report which sound resources
        // were played.
        SoundPool sounds = ReflectionHelpers.getField(main, "soundPool");
        int[] soundOf = {R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4};

        press(start);
        assertFalse(start.isClickable());
        assertFalse(main.findViewById(R.id.btScores).isClickable());
        assertFalse(main.findViewById(R.id.btPrefs).isClickable());
        List<AppCompatButton> first = showSequence(pad);
        assertEquals(1, first.size());
        // The sound must match the shown button's position: pad index i plays soundOf[i].
        assertTrue(shadowOf(sounds).wasResourcePlayed(soundOf[Arrays.asList(pad).indexOf(first.get(0))]));

        press(first.get(0));
        assertEquals("2", level.getText());
        List<AppCompatButton> second = showSequence(pad);
        assertEquals(2, second.size());
        // The second round repeats the first colour and then adds one more.
        assertSame(first.get(0), second.get(0));

        press(otherThan(pad, second.get(0)));
        // A miss in round 2 reports level 1, the last round completed.
        assertEquals("Fin del Juego!!\nUser has alcanzado el nivel: 1", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.no));
        String scores = stored.getString("Puntuacion", "");
        // The new record comes before the seeded one, so scores are prepended; the date between
        // the two checked ends is not checked.
        assertTrue(scores, scores.startsWith("Score:\nDate: ") && scores.endsWith("\nPoints: 1\nolder game\n"));
        assertEquals("1", level.getText());
        assertTrue(start.isClickable());
        assertFalse(pad[0].isClickable());
    }

    @Test
    public void gameLostBeforeAnyRoundStoresNoScore() throws Exception {
        press(start);
        // A miss in the very first round reports level 0 and writes no score, so the key stays
        // absent.
        press(otherThan(pad, showSequence(pad).get(0)));
        assertEquals("Fin del Juego!!\nUser has alcanzado el nivel: 0", ShadowToast.getTextOfLatestToast());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("Puntuaciones", Context.MODE_PRIVATE)
                .getString("Puntuacion", null));
    }

    @Test
    public void newGameStartsAgainAtTheModesDelay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("values_modes", "Nightmare").commit();
        // Pausing and resuming the activity makes it pick up the new mode before the game starts.
        controller.pause().resume();
        press(start);
        // Three correct rounds, each one replaying the whole sequence shown, bring the level to 4.
        for (int round = 1; round <= 3; round++) {
            for (AppCompatButton button : showSequence(pad)) {
                press(button);
            }
        }
        assertEquals("4", level.getText());
        press(otherThan(pad, showSequence(pad).get(0)));

        // Three rounds took the delay from 600 ms down to 300 ms; the new game waits 600 ms again.
        press(start);
        // 450 ms is past the 300 ms reached in the last game but short of 600 ms, so no button may
        // be lit yet; if the shorter delay carried over, one would be.
        Thread.sleep(450);
        shadowOf(Looper.getMainLooper()).idle();
        for (AppCompatButton button : pad) {
            assertFalse(button.isPressed());
        }
        assertEquals(1, showSequence(pad).size());
    }
}
