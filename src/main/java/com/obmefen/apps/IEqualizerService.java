/*
 * Declares the equalizer controls the service offers: playback commands, effect strengths, volume,
 * per-band levels and band queries, and enabling the equalizer, bass boost and virtualizer.
 * EqServiceStub is the binder base class, and its asInterface turns a bound binder back into this
 * interface.
 */
package com.obmefen.apps;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The calls EqActivity makes on EqService through its binder.
 */
public interface IEqualizerService {

	void playPause() throws RemoteException;

	void previousTrack() throws RemoteException;

	void nextTrack() throws RemoteException;

	void setBassStrength(float strength) throws RemoteException;

	void setVirtualStrength(float strength) throws RemoteException;

	void setVolume(int volume) throws RemoteException;

	/**
	 * Takes exactly five levels, matching the five gains in each fixed preset.
	 */
	void setBandLevels(int lv0, int lv1, int lv2, int lv3, int lv4) throws RemoteException;

	void setPowerState(boolean b) throws RemoteException;

	int getBandLevelRange(int index) throws RemoteException;

	int getBandLevel(int index) throws RemoteException;

	int getNumberOfBands() throws RemoteException;

	int getCenterFreq(int index) throws RemoteException;

	void setEqualizerEnabled(boolean b) throws RemoteException;

	void setBassBoostEnabled(boolean b) throws RemoteException;

	void setBassBoostLevel(int lv) throws RemoteException;

	void setVirtualizerEnabled(boolean b) throws RemoteException;

	void setVirtualizerLevel(int lv) throws RemoteException;

	abstract class EqServiceStub extends Binder implements IEqualizerService {

		/**
		 * The service runs in the app's process, so the binder handed to a client is the stub
		 * itself.
		 */
		public static IEqualizerService asInterface(IBinder binder) {
			// Any other binder, including a proxy from another process or null, gives null, so
			// callers must check the result.
			return binder instanceof IEqualizerService ? (IEqualizerService) binder : null;
		}
	}
}
