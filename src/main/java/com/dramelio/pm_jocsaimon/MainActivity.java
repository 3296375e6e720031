/*
 * Runs a Simon memory game in which each round adds a random button number from 1 to 4 to a
 * sequence, replays the sequence by pressing the four colored buttons in turn with sounds, then
 * checks the player's presses against it. Playback alternates between a background thread that
 * waits the current gap and main-thread handler posts that press and release a button. Each
 * release schedules the next step until the whole sequence is shown, and then the game buttons are
 * enabled. A correct full repeat shortens the gap and starts the next round, while a wrong press
 * ends the game, saves the score and resets every counter. Timing comes from the difficulty in
 * default preferences, and a bound background service plays music whose volume follows a
 * preference switch.
 */
package com.dramelio.pm_jocsaimon;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dramelio.pm_jocsaimon.configuraciuf3n.Configurations;
import com.dramelio.pm_jocsaimon.model.Scores;
import com.dramelio.pm_jocsaimon.services.MusicPlayerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the stored scores text is handed to ScoresActivity.
     */
    public static final String PUNTUACIONES_EXTRA = "com.dramelio.puntuaciones";

    private SoundPool soundPool;
    /**
     * Sound ID of the failure sound, played when a game ends.
     */
    private int soundNo;

    /**
     * Button numbers 1 to 4, shared by the sequence, generarRandom, comprobarJugada and
     * playButtonSound.
     */
    private final int BT_TOP_LEFT = 1;
    private final int BT_TOP_RIGHT = 2;
    private final int BT_BOTTOM_LEFT = 3;
    private final int BT_BOTTOM_RIGHT = 4;
    private final int NUMBER_OF_BUTTONS = 4;
    /**
     * Current wait in ms before each highlighted color; it shrinks every completed round but never
     * below 100.
     */
    private int velocidadAlternarColores;
    /**
     * Starting wait for the chosen difficulty, restored when a game ends.
     */
    private int velocidadAlternarColoresFromPrefs;
    private int reduccionVelocidadAlternarColores;
    /**
     * How long in ms a button stays pressed during playback.
     */
    private int hightLightTime;

    private Intent preferencesIntent;
    private Intent bestScoresIntent;
    private Intent playerIntent;

    private Button btStart;
    private Button btScores;
    private ImageButton btPrefs;
    private TextView tvLevel;

    private AppCompatButton btTopLeft;
    private AppCompatButton btTopRight;
    private AppCompatButton btBottomLeft;
    private AppCompatButton btBottomRight;

    private Random rnd;
    /**
     * Color sequence of the current game, one entry added per round.
     */
    private ArrayList<Integer> numeros;
    /**
     * Holds only the current game's score, because endGame replaces it after saving.
     */
    private ArrayList<Scores> scores;

    private String userName;
    private boolean playMusic;
    /**
     * Index of the next sequence entry to show during playback.
     */
    private int numColorMostrar;
    /**
     * Index of the next sequence entry the player must press.
     */
    private int numeroJuada;
    /**
     * Rounds completed in this game; the level shown is one more.
     */
    private int aciertos;

    /**
     * Created while the activity is built on the main thread, so its posts run on the UI thread
     * where views may be changed.
     */
    private final Handler handler = new Handler();

    private MusicPlayerService musicPlayerService;
    // quan el servei esta connectat, comença la musica amb el volum de la configuracio
    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // LocalBinder hands over the service instance directly, so its methods are called
            // without messaging.
            musicPlayerService = ((MusicPlayerService.LocalBinder) service).getService();
            musicPlayerService.play();
            // Preferences are first read in onCreate, before this connection exists, so the volume
            // setting is applied here once the service is available.
            applyMusicVolume();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicPlayerService = null;
        }
    };

    // habilitem el mode full screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // carreguem la vista
        setContentView(R.layout.activity_main);

        // recuperem les dades de la configuracio
        getPreferencesData();
        // inicialitzam botons
        iniciarBotones();
        // inicialitzem els Botóns del joc
        activateGameButtons(false);
        // obtenim els SOUNDS
        getSounds();

        // generador de numeros aleatoris
        rnd = new Random();

        // arrayList a 0
        numeros = new ArrayList<>();
        // la de puntuacion
        scores = new ArrayList<>();

        // arranquem i lliguem el servei de musica de fons
        playerIntent = new Intent(this, MusicPlayerService.class);
        // Started as well as bound, so unbinding alone does not end it; onDestroy both unbinds and
        // stops it.
        startService(playerIntent);
        bindService(playerIntent, musicConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(musicConnection);
        stopService(playerIntent);
        // soundPool only exists from API 21 on (see getSounds).
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btStart:
                activateActionButtons(false);
                // Action buttons stay disabled for the whole game and are re-enabled only in
                // endGame.
                playGame(generarRandom());
                break;
            case R.id.btPrefs:
                preferencesIntent = new Intent(this, PreferencesActivity.class);
                startActivity(preferencesIntent);
                break;
            case R.id.btScores:
                bestScoresIntent = new Intent(this, ScoresActivity.class);
                // The scores text is read fresh from storage each time the screen is opened.
                bestScoresIntent.putExtra(PUNTUACIONES_EXTRA, getPreviousScores());
                startActivity(bestScoresIntent);
                break;
            case R.id.btTopLeft:
                comprobarJugada(BT_TOP_LEFT);
                break;
            case R.id.btTopRight:
                comprobarJugada(BT_TOP_RIGHT);
                break;
            case R.id.btBottomLeft:
                comprobarJugada(BT_BOTTOM_LEFT);
                break;
            case R.id.btBottomRight:
                comprobarJugada(BT_BOTTOM_RIGHT);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Re-reading here picks up changes made in PreferencesActivity, and it also resets the
        // current gap to the difficulty's starting value.
        super.onResume();
        // recuperem la configuracio del dispositiu
        getPreferencesData();
    }

    // inicialitzem els botons del Joc
    private void iniciarBotones(){
        btStart = findViewById(R.id.btStart);
        btScores = findViewById(R.id.btScores);
        btPrefs = findViewById(R.id.btPrefs);

        tvLevel = findViewById(R.id.tvLevel);

        btTopLeft = findViewById(R.id.btTopLeft);
        btTopRight = findViewById(R.id.btTopRight);
        btBottomLeft = findViewById(R.id.btBottomLeft);
        btBottomRight = findViewById(R.id.btBottomRight);

        // cambiem el color del Btn
        btTopLeft.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.button_green));
        btTopRight.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.button_red));
        btBottomLeft.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.button_yellow));
        btBottomRight.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.button_blue));

        // setOnClickListener marks each view clickable, which is why onCreate disables the game
        // buttons only after this method runs.
        btStart.setOnClickListener(this);
        btScores.setOnClickListener(this);
        btPrefs.setOnClickListener(this);
        btTopLeft.setOnClickListener(this);
        btTopRight.setOnClickListener(this);
        btBottomLeft.setOnClickListener(this);
        btBottomRight.setOnClickListener(this);
    }

    // Añadimos un numero a la secuencia y lanzamos los colores.
    private void playGame(int rndColor){
        // Round n starts with n entries, and the whole sequence is replayed from numColorMostrar,
        // which is 0 at the start of each round.
        numeros.add(rndColor);
        mostrarColores();
    }

    // Bucle de colores para mostrar combinaciones.
    private void mostrarColores(){
        // The sleep runs off the UI thread so it does not block it; the view changes go through
        // the handler inside hightLightButton.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(velocidadAlternarColores);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                // Each call shows one entry, and the next call comes from the release runnable in
                // hightLightButton, which forms the playback loop.
                hightLightButton(numeros.get(numColorMostrar));
                playButtonSound(numeros.get(numColorMostrar));
                numColorMostrar += 1;
            }
        }).start();
    }

    // metodo para comprobar las jugadas.
    public void comprobarJugada(int numButton) {
        // Called from onClick on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The sound plays for every press, right or wrong, and the bounds check then
                // treats a press past the sequence length as a miss.
                playButtonSound(numButton);
                // Comprobamos si el btn pulsado es el de la secuencia
                if(numeroJuada < numeros.size() && numeros.get(numeroJuada) == numButton) {
                    // el jugador ha acertado este btton, incrementem el contador
                    numeroJuada += 1;
                    // Comprobamos si el jugador ha acabado la jugada
                    if(numeroJuada == numeros.size()){
                        // hem acabat
                        activateGameButtons(false);
                        // incrementem aciertos +=1
                        aciertos+=1;
                        // reiniciem els valors
                        numeroJuada = 0;
                        // Both indices return to 0 so the next round replays and checks from the
                        // first entry.
                        numColorMostrar = 0;
                        // reduim el temps entre colors
                        velocidadAlternarColores-=reduccionVelocidadAlternarColores;
                        // For example, with a gap of 180 and a reduction of 50, the next rounds
                        // wait 130, then 80 raised to 100, and 100 from then on.
                        if(velocidadAlternarColores < 100){
                            velocidadAlternarColores = 100;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label shows the upcoming round, so after the first correct
                                // round aciertos is 1 and it reads 2.
                                tvLevel.setText(String.valueOf(aciertos+1));
                                playGame(generarRandom());
                            }
                        });
                    }
                }else {
                    // Fallito --> Save top score --> Reset game
                    endGame();
                }
            }
        });
    }

    private void endGame(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activateGameButtons(false);
                // A game lost in the first round stores nothing.
                if(aciertos >= 1) {
                    // user has stored a score
                    scores.add(new Scores(aciertos, new Date()));
                    saveScores(scores);
                }

                Toast toast = Toast.makeText(MainActivity.this, "Fin del Juego!!\n"+userName +" has alcanzado el nivel: " + aciertos, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                soundPool.play(soundNo, 1, 1, 1, 0, 0);
                // Fresh lists drop the finished game, so the next Start begins with an empty
                // sequence and the next save writes only its own score.
                scores = new ArrayList<>();
                numeros = new ArrayList<>();
                // Reset Counters
                numeroJuada = 0;
                numColorMostrar = 0;
                aciertos =0;
                // Undoes the per-round speedups so the next game starts at the difficulty's base
                // gap.
                velocidadAlternarColores = velocidadAlternarColoresFromPrefs;
                tvLevel.setText("1");
                activateActionButtons(true);
            }
        });
    }

    // Metodo para mostrar el boton.
    @SuppressWarnings("deprecated")
    private synchronized void hightLightButton(final int btNumber){
        // The thread only posts to the main handler, so both the press and the timed release
        // happen on the UI thread.
        new Thread(){
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        switch (btNumber){
                            case BT_TOP_LEFT:
                                btTopLeft.setPressed(true);
                                break;
                            case BT_BOTTOM_LEFT:
                                btBottomLeft.setPressed(true);
                                break;
                            case BT_TOP_RIGHT:
                                btTopRight.setPressed(true);
                                break;
                            case BT_BOTTOM_RIGHT:
                                btBottomRight.setPressed(true);
                                break;
                        }
                        // Release step, run hightLightTime ms after the press through postDelayed.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                switch (btNumber){
                                    case BT_TOP_LEFT:
                                        btTopLeft.setPressed(false);
                                        break;
                                    case BT_BOTTOM_LEFT:
                                        btBottomLeft.setPressed(false);
                                        break;
                                    case BT_TOP_RIGHT:
                                        btTopRight.setPressed(false);
                                        break;
                                    case BT_BOTTOM_RIGHT:
                                        btBottomRight.setPressed(false);
                                        break;
                                }
                                // Checkem si hemos acavado de mestrar los numeros.
                                if(numColorMostrar < numeros.size() ) {
                                    // The playback index, advanced by mostrarColores after each
                                    // highlight, is still below the sequence length, so another
                                    // gap and highlight follow; otherwise the player gets the
                                    // buttons.
                                    mostrarColores();
                                }else{
                                    // habilitem els botons de joc
                                    activateGameButtons(true);
                                }
                            }
                        };

                        // Spero un pocs de temps per mostrar el color press i un altre per mostrar el color unpress
                        handler.postDelayed(runnable, hightLightTime);
                    }
                });
            }
        }.start();
    }

    // Con esto reproduciremos los sonidos.
    public void playButtonSound(int buttonNumber) {
        // The button number from 1 to 4 is passed straight as the sound ID, pairing each button
        // with the sound loaded in that position in getSounds.
        soundPool.play(buttonNumber, 1, 1, 1, 0, 0);
    }


    // Activa o desactiva los botones del juego para que el usuario no los pulse mientras se muestra la secuencia.
    private void activateGameButtons(boolean activate){
        // A view that is not clickable does not deliver clicks to onClick, so presses made during
        // playback are ignored.
        btTopLeft.setClickable(activate);
        btTopRight.setClickable(activate);
        btBottomLeft.setClickable(activate);
        btBottomRight.setClickable(activate);
    }


    /**
     * Start, Scores and Prefs are locked while a game runs and unlocked by endGame.
     */
    private void activateActionButtons(final boolean activate){
        btStart.setClickable(activate);
        btScores.setClickable(activate);
        btPrefs.setClickable(activate);
    }

    // Metodo para generar un nuemro aleatorio.
    public int generarRandom(){
        // nextInt(4) yields 0 to 3, so adding 1 gives 1 to 4, matching the button constants.
        return rnd.nextInt(NUMBER_OF_BUTTONS)+1;
    }


    private void getSounds(){
        // SoundPool.Builder needs API 21, so below that no pool is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
            soundPool.load(this, R.raw.sound1, 1);
            soundPool.load(this, R.raw.sound2, 1);
            soundPool.load(this, R.raw.sound3, 1);
            soundPool.load(this, R.raw.sound4, 1);
            // Only the failure sound's ID is kept; the four button sounds are played by button
            // number.
            soundNo = soundPool.load(this, R.raw.no, 1);
        }
    }
    //SharedPreferances para la puntuacion.
    private void saveScores( ArrayList<Scores> scoresList){
        StringBuilder score= new StringBuilder();
        SharedPreferences prevScore = getSharedPreferences("Puntuaciones",MODE_PRIVATE);
        // Each score of the current list goes first, followed by the previously stored text, so
        // the newest entry is on top: stored "A\n" plus a new score B becomes "B\nA\n".
        for (int i=0;i<scoresList.size();i++) {
            score.append(scoresList.get(i).toString());
            score.append("\n");
        }
        // commit writes synchronously, so the scores screen opened next reads the updated text.
        prevScore.edit().putString
                ("Puntuacion", score.append(prevScore.getString("Puntuacion","")).toString()).commit();

    }

    private String getPreviousScores(){
        SharedPreferences prevScore = getSharedPreferences("Puntuaciones",MODE_PRIVATE);
        // Returns this placeholder when no score has ever been saved.
        return prevScore.getString("Puntuacion","Sin puntuaciones");
    }

    // configuracion
    public void getPreferencesData(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        userName = sharedPref.getString("user", "User");

        // A mode value other than these four leaves the three timing fields unchanged, which means
        // zero on the first call.
        switch (sharedPref.getString("values_modes", "Easy")) {
            case "Easy":
                hightLightTime = Configurations.HIGHLIGHT_TIME_EASY;
                velocidadAlternarColoresFromPrefs = Configurations.VELOCIDAD_ALTERNAR_EASY;
                reduccionVelocidadAlternarColores = Configurations.REDUCCION_ALTERNAR_EASY;
                break;
            case "Medium":
                hightLightTime = Configurations.HIGHLIGHT_TIME_MEDIUM;
                velocidadAlternarColoresFromPrefs = Configurations.VELOCIDAD_ALTERNAR_MEDIUM;
                reduccionVelocidadAlternarColores = Configurations.REDUCCION_ALTERNAR_MEDIUM;
                break;
            case "Hard":
                hightLightTime = Configurations.HIGHLIGHT_TIME_HARD;
                velocidadAlternarColoresFromPrefs = Configurations.VELOCIDAD_ALTERNAR_HARD;
                reduccionVelocidadAlternarColores = Configurations.REDUCCION_ALTERNAR_HARD;
                break;
            case "Nightmare":
                hightLightTime = Configurations.HIGHLIGHT_TIME_NIGHTMARE;
                velocidadAlternarColoresFromPrefs = Configurations.VELOCIDAD_ALTERNAR_NIGHTMARE;
                reduccionVelocidadAlternarColores = Configurations.REDUCCION_ALTERNAR_NIGHTMARE;
                break;
        }

        // The current gap always restarts from the difficulty's base value after preferences are
        // read.
        velocidadAlternarColores = velocidadAlternarColoresFromPrefs;

        // Music stays on unless the "service" switch has been turned off.
        playMusic = sharedPref.getBoolean("service", true);
        applyMusicVolume();
    }

    // Silencia la musica mientras el interruptor "service" esta apagado.
    private void applyMusicVolume(){
        // The service is null before the connection completes and after a disconnect;
        // onServiceConnected repeats this call once it arrives.
        if (musicPlayerService == null) {
            return;
        }
        if (playMusic) {
            musicPlayerService.turnUpVolume();
        } else {
            musicPlayerService.lowerVolume();
        }
    }
}
