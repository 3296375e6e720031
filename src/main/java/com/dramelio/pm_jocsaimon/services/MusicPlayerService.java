/*
 * Bound service that plays a raw audio track on a loop: onCreate only sets the data source, play
 * resets the player and prepares it asynchronously, onPrepared starts playback, and onCompletion
 * calls play again. Clients bind through LocalBinder to get the instance and call play and the
 * volume methods directly.
 */
package com.dramelio.pm_jocsaimon.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dramelio.pm_jocsaimon.R;

import java.io.IOException;

public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
  public static final String TAG = "MusicPlayerService";
  public static final String CONTROL_MEDIA = "com.dramelio.controlmedia";

  private final IBinder binder = new LocalBinder();

  private MediaPlayer player;
  private Uri uri;
  private boolean isPaused;

  public class LocalBinder extends Binder {
    public MusicPlayerService getService() {
      return MusicPlayerService.this;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The URI is kept so play can reload the same resource after every reset.
    uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.conscientia);
    player = new MediaPlayer();
    isPaused = false;
    try {
      player.setDataSource(this, uri);
      player.setVolume(0.3f, 0.3f);
      player.setOnCompletionListener(this);
      player.setOnPreparedListener(this);

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    // release stops the track and frees the player's native resources.
    player.release();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(TAG, "onStartCommand");
    // START_NOT_STICKY means the system won't recreate the service after killing it.
    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.i(TAG, "onBind");
    return binder;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Log.i(TAG, "OnComletion");
    play();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    isPaused = true;
    mp.start();
  }

  public void play() {
    try {
      // setDataSource is allowed only in the Idle state, and reset returns the player to Idle from
      // whatever state playback left it in.
      player.reset();
      player.setDataSource(this, uri);
      player.setVolume(0.1f, 0.1f);
      player.setOnCompletionListener(this);
      player.prepareAsync();

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void lowerVolume(){
    // Zero mutes the track without pausing it; turnUpVolume restores the 0.1 level that play sets.
    player.setVolume(0f, 0f);
  }

  public void turnUpVolume(){
    player.setVolume(0.1f, 0.1f);
  }
}
