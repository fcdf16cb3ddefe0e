/*
 * Registers itself for three broadcasts and turns each intent into one listener call.
 * startListening and stopListening are guarded by the listening flag, so repeated calls neither
 * register twice nor unregister when not registered. Volume changes carry the stream type and
 * value from the intent extras, with -1 and 0 when they are missing. The context given at
 * construction is the one it registers and unregisters with.
 */
package com.example.flutter_jc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Hands volume changes, headset plugs and the audio becoming noisy to the listener, from
 * startListening until stopListening.
 */
public class VolumeChangeReceiver extends BroadcastReceiver {
  public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
  public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
  public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

  private final Context context;
  private final OnVolumeChangedListener listener;
  private boolean listening;

  public VolumeChangeReceiver(Context context, OnVolumeChangedListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void startListening() {
    if (listening) {
      return;
    }
    IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
    filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    filter.addAction(Intent.ACTION_HEADSET_PLUG);
    // The exported flag lets broadcasts from outside the app, such as the system's volume
    // broadcast, reach this receiver.
    context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    listening = true;
  }

  public void stopListening() {
    if (listening) {
      // unregisterReceiver throws for a receiver that is not registered, hence the check on the
      // flag.
      context.unregisterReceiver(this);
      listening = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (VOLUME_CHANGED_ACTION.equals(action)) {
      listener.onVolumeChanged(intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1), intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0));
    } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
      listener.onBecomingNoisy();
    } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
      // The headset plug state is 0 for unplugged and 1 for plugged; 0 is also used when the extra
      // is missing.
      listener.onHeadsetPlug(intent.getIntExtra("state", 0));
    }
  }

  public interface OnVolumeChangedListener {
    void onBecomingNoisy();

    void onHeadsetPlug(int state);

    void onVolumeChanged(int streamType, int volumeIndex);
  }
}
