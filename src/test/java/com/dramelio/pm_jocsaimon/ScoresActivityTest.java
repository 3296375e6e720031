/*
 * Checks the scores screen: before any game it shows the placeholder text, and after one game
 * ending at level 1 it shows a single record.
 */
package com.dramelio.pm_jocsaimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

    /**
     * Clicks the scores button, takes the intent MainActivity started and builds ScoresActivity
     * from it, because Robolectric records started activities without launching them.
     */
    private static String shownScores(MainActivity main) {
        main.findViewById(R.id.btScores).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScoresActivity.class.getName(), intent.getComponent().getClassName());
        ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class, intent).setup().get();
        return ((TextView) scores.findViewById(R.id.tvScores)).getText().toString();
    }

    @Test
    public void scoresShowTheStoredGamesOrNoneYet() throws Exception {
        MainActivity main = StartApp.launch().get();
        assertEquals("Sin puntuaciones", shownScores(main));

        AppCompatButton[] pad = MainActivityTest.pad(main);
        main.findViewById(R.id.btStart).performClick();
        // Passing round one and then missing round two stores a score of 1.
        MainActivityTest.showSequence(pad).get(0).performClick();
        List<AppCompatButton> shown = MainActivityTest.showSequence(pad);
        MainActivityTest.otherThan(pad, shown.get(0)).performClick();

        String text = shownScores(main);
        // With no earlier games saved, the text ends right after the points line.
        assertTrue(text, text.startsWith("Score:\nDate: ") && text.endsWith("\nPoints: 1\n"));
    }
}
