/*
 * Runs three audio effects, an equalizer, a bass boost and a virtualizer on audio session 0, the
 * global output mix, and exposes them together with player commands and music volume through a
 * binder whose methods forward to the public methods of the same name. onCreate builds the
 * effects; an effect that fails to build stays null, and every effect method then does nothing or
 * returns 0. onBind loads SoundSettings and takes a partial wake lock that onUnbind releases.
 * onTaskRemoved and onDestroy release the effects and start the service again, and onStartCommand
 * asks for a sticky restart.
 */
package com.obmefen.apps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.obmefen.apps.player.PlayerControl;

public class EqService extends Service {
    /**
     * Fetched lazily by setVolume.
     */
    public AudioManager audioManager;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set only in onBind, so setBassStrength and setVirtualStrength do nothing before the first
     * bind.
     */
    private SoundSettings settings;

    /**
     * Each stub method just forwards to the service; none of them throws the RemoteException its
     * signature declares.
     */
    private final IEqualizerService.EqServiceStub binder = new IEqualizerService.EqServiceStub() {

        @Override
        public final void playPause() throws RemoteException {
            EqService.this.playPause();
        }

        @Override
        public final void previousTrack() throws RemoteException {
            EqService.this.previousTrack();
        }

        @Override
        public final void nextTrack() throws RemoteException {
            EqService.this.nextTrack();
        }

        @Override
        public final void setBassStrength(float strength) throws RemoteException {
            EqService.this.setBassStrength(strength);
        }

        @Override
        public final void setVirtualStrength(float strength) throws RemoteException {
            EqService.this.setVirtualStrength(strength);
        }

        @Override
        public final void setVolume(int volume) throws RemoteException {
            EqService.this.setVolume(volume);
        }

        @Override
        public final void setBandLevels(int lv0, int lv1, int lv2, int lv3, int lv4) throws RemoteException {
            EqService.this.setBandLevels(lv0, lv1, lv2, lv3, lv4);
        }

        @Override
        public final void setPowerState(boolean b) throws RemoteException {
            EqService.this.setPowerState(b);
        }

        @Override
        public final int getBandLevelRange(int index) throws RemoteException {
            return EqService.this.getBandLevelRange(index);
        }

        @Override
        public final int getBandLevel(int index) throws RemoteException {
            return EqService.this.getBandLevel(index);
        }

        @Override
        public final int getNumberOfBands() throws RemoteException {
            return EqService.this.getNumberOfBands();
        }

        @Override
        public final int getCenterFreq(int index) throws RemoteException {
            return EqService.this.getCenterFreq(index);
        }

        @Override
        public final void setEqualizerEnabled(boolean b) throws RemoteException {
            EqService.this.setEqualizerEnabled(b);
        }

        @Override
        public final void setBassBoostEnabled(boolean b) throws RemoteException {
            EqService.this.setBassBoostEnabled(b);
        }

        @Override
        public final void setBassBoostLevel(int lv) throws RemoteException {
            EqService.this.setBassBoostLevel(lv);
        }

        @Override
        public final void setVirtualizerEnabled(boolean b) throws RemoteException {
            EqService.this.setVirtualizerEnabled(b);
        }

        @Override
        public final void setVirtualizerLevel(int lv) throws RemoteException {
            EqService.this.setVirtualizerLevel(lv);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        settings = new SoundSettings(getApplicationContext());
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 获取PowerManager.WakeLock对象,最后的参数是日志标签
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EqService");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();//打开锁禁止休眠
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Released only when held, so an unbind without a matching acquire does not fail.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();//关闭锁开休眠
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        // The running instance stays, and starting it again does not call onCreate, so the
        // released effects are rebuilt here for the clients that are still bound.
        onCreate();
        startService(new Intent(EqService.this, EqService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Each effect gets priority 0 on session 0; an exception is swallowed and leaves that
            // field and the ones after it null, which the null checks elsewhere handle.
            equalizer = new Equalizer(0, 0);
            bassBoost = new BassBoost(0, 0);
            virtualizer = new Virtualizer(0, 0);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }

        if (virtualizer != null) {
            virtualizer.release();
        }
        // Starting itself right after being destroyed brings the service back, and its onCreate
        // builds fresh effects.
        startService(new Intent(this, EqService.class));
    }

    public final void playPause() {
        // The three player methods differ only in the integer code they hand to PlayerControl.
        PlayerControl.sendPlayerCommand(getApplicationContext(), 1);
    }

    public final void previousTrack() {
        PlayerControl.sendPlayerCommand(getApplicationContext(), 2);
    }

    public final void nextTrack() {
        PlayerControl.sendPlayerCommand(getApplicationContext(), 0);
    }

    public final void setBassStrength(float strength) {
        // Applied only after a bind and while both the master and the bass switches are on; the
        // float is cut to a short, so 500.7 becomes 500.
        if (settings != null && bassBoost != null && SoundSettings.isOnOffAll() && SoundSettings.isOnOffBass()) {
            bassBoost.setStrength((short) strength);
        }

    }

    public final void setVirtualStrength(float strength) {
        // Same gate as setBassStrength, with the stereo switch in place of the bass one.
        if (settings != null && virtualizer != null && SoundSettings.isOnOffAll() && SoundSettings.isOnOffStereo()) {
            virtualizer.setStrength((short) strength);
        }

    }

    public final void setVolume(int volume) {
        if (audioManager == null) {
            audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        }

        // Flags of 0 set the music stream's volume without showing the system volume panel or
        // playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public final void setBandLevels(int lv0, int lv1, int lv2, int lv3, int lv4) {
        // An UnsupportedOperationException from the effect is caught and dropped, leaving the
        // bands already set in place.
        try {

            if (equalizer != null) {
                // Each band is set only if the device reports it, so a 3-band equalizer takes lv0
                // to lv2 and ignores lv3 and lv4.
                if (equalizer.getNumberOfBands() > 0)
                    equalizer.setBandLevel((short) 0, (short) lv0);

                if (equalizer.getNumberOfBands() >= 2)
                    equalizer.setBandLevel((short) 1, (short) lv1);

                if (equalizer.getNumberOfBands() >= 3)
                    equalizer.setBandLevel((short) 2, (short) lv2);

                if (equalizer.getNumberOfBands() >= 4)
                    equalizer.setBandLevel((short) 3, (short) lv3);

                if (equalizer.getNumberOfBands() >= 5)
                    equalizer.setBandLevel((short) 4, (short) lv4);
            }

        } catch (UnsupportedOperationException e) {
        }

    }

    public final void setPowerState(boolean isOnOff) {
        // Only the notification changes here; the effects themselves are not touched.
        EqNotification.showNotification(getApplicationContext(), isOnOff);
    }

    /**************************************** Equalizer **********************************************/

    public final int getBandLevelRange(int index) {
        // The effect returns a [min, max] pair in millibels, so index 0 gives the minimum and 1
        // the maximum, and any other index throws.
        if (equalizer == null) {
            return 0;
        }

        return ((equalizer.getBandLevelRange())[index]);
    }

    public final int getBandLevel(int index) {
        if (equalizer == null) {
            return 0;
        }

        // A return of 0 also means no equalizer exists, so 0 alone does not prove the band is
        // flat.
        return ((equalizer.getBandLevel((short) index)));
    }

    public final int getNumberOfBands() {
        if (equalizer == null) {
            return 0;
        }

        return ((equalizer.getNumberOfBands()));
    }

    public final int getCenterFreq(int index) {
        if (equalizer == null) {
            return 0;
        }

        // The Equalizer API reports center frequencies in milliHertz.
        return ((equalizer.getCenterFreq((short) index)));
    }

    public final void setEqualizerEnabled(boolean b) {
        if (equalizer != null) {
            equalizer.setEnabled(b);
        }

    }

    /**************************************** Bass Boost **********************************************/
    public final void setBassBoostLevel(int level) {
        if (bassBoost != null) {
            // Unlike setBassStrength, this ignores the SoundSettings switches and needs no bind.
            bassBoost.setStrength((short) level);
        }

    }

    public final void setBassBoostEnabled(boolean b) {
        if (bassBoost != null) {
            bassBoost.setEnabled(b);
        }

    }

    /**************************************** Virtualizer **********************************************/
    public final void setVirtualizerEnabled(boolean b) {
        if (virtualizer != null) {
            virtualizer.setEnabled(b);
        }

    }

    public final void setVirtualizerLevel(int level) {
        if (virtualizer != null) {
            // Ungated as well, unlike setVirtualStrength.
            virtualizer.setStrength((short) level);
        }

    }

}
