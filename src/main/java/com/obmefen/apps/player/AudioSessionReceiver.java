/*
 * One shared receiver acts when a player opens an effect control session. It reloads the saved
 * settings and sets the equalizer, bass boost and virtualizer to the master on/off state through
 * the bound service.
 */
package com.obmefen.apps.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.RemoteException;

import com.obmefen.apps.EqActivity;
import com.obmefen.apps.SoundSettings;

/**
 * Follows the audio-effect sessions players open: the effects are put back in the state the
 * master switch holds.
 */
public final class AudioSessionReceiver extends BroadcastReceiver {
	private static final AudioSessionReceiver instance = new AudioSessionReceiver();

	public static AudioSessionReceiver getInstance() {
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction())
				&& EqActivity.equalizerService != null) {
			new SoundSettings(context.getApplicationContext());
			final boolean on = SoundSettings.isOnOffAll();
			try {
				EqActivity.equalizerService.setEqualizerEnabled(on);
				EqActivity.equalizerService.setBassBoostEnabled(on);
				EqActivity.equalizerService.setVirtualizerEnabled(on);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
