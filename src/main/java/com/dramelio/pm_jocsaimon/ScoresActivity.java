/*
 * Shows, in one TextView, the score text that MainActivity puts in the launching intent under
 * PUNTUACIONES_EXTRA; without that extra, getStringExtra returns null and the view stays empty.
 */
package com.dramelio.pm_jocsaimon;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ScoresActivity extends AppCompatActivity {

    // mostrem les puntuacions que ens passa MainActivity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores);

        TextView tvScores = findViewById(R.id.tvScores);
        tvScores.setText(getIntent().getStringExtra(MainActivity.PUNTUACIONES_EXTRA));
    }
}
