/*
 * Runs an equalizer screen with five band bars, bass, stereo and volume knobs, a preset popup, an
 * on/off checkbox, playback buttons, a live waveform and ads. onCreate finds the views, starts the
 * Visualizer and starts and binds EqService; everything that needs the service waits for
 * ServiceConnectionImpl.onServiceConnected, which reads band data, wires the listeners and
 * restores saved state. Bar, knob, popup and checkbox listeners feed the update methods, which
 * refresh labels and push values through the static equalizerService, while SoundSettings persists
 * angles, mode, custom gains and on/off flags. Player changes arrive through ReceiverRegistry and
 * are shown by updateTrackInfo, and onDestroy undoes the registrations and releases the native and
 * bitmap resources.
 */
package com.obmefen.apps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obmefen.apps.music.equalizer.R;
import com.obmefen.apps.player.AudioSessionReceiver;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

import java.util.ArrayList;
import java.util.List;

public class EqActivity extends Activity implements View.OnTouchListener{
	/**
	 * Persisted state read and written by every listener: knob angles, preset mode, custom gains,
	 * on/off flags and the first-use marker. It is created in onCreate, before the binding can
	 * call back.
	 */
	SoundSettings settings;
	/**
	 * Static, so it refers to the checkbox of the most recently created instance; onResume and the
	 * on/off listener read it to push the power state.
	 */
	public static CheckBox onOffCheckBox ;
	
	/**
	 * Set only after the session receiver is registered in onServiceConnected; onDestroy uses it
	 * to decide whether that receiver must be unregistered.
	 */
	private boolean serviceBound = false; 


	private TextView 
		markLabel0, markLabel1, markLabel2, markLabel3, markLabel4,
		valueLabel0, valueLabel1, valueLabel2, valueLabel3, valueLabel4,
		minLabel, maxLabel;
	private VertBar 
		bandBar0, bandBar1, bandBar2, bandBar3, bandBar4;
	
	TextView presetLabel;
	/**
	 * True from the start of a bar drag until the next popup selection is handled, so a custom
	 * selection in that window keeps the dragged positions instead of reloading saved ones.
	 */
	private boolean userDragging; 
	/**
	 * Built from EqPresets.presetNames in order, so a list position equals the preset number
	 * passed to applyPreset, with 9 meaning custom.
	 */
	private List<String> presetNames;
	/**
	 * Created and wired in onServiceConnected, so the preset label and drop button do nothing
	 * until the service is bound.
	 */
	PresetPopup presetPopup;
	private ImageButton presetDropButton;
	
	private CbOutter cbObBass;
	CbOutter cbOfBass;
	CbInner cbRBass;
	private TextView bassLabel;
	private CbOutter cbObStereo;
	CbOutter cbOfStereo;
	CbInner cbRStereo;
	private TextView stereoLabel;
	
	AudioManager audioManager;
	private CbOutter cbObVolume;
	CbOutter volumeOuterBar;
	CbInner volumeInnerBar;
	private TextView volumeLabel;
	
	private Visualizer visualizer;
	private VisualLine visualLine;
	private ImageButton playPauseButton;
	private ImageButton backButton;
	private ImageButton nextButton;
	private LinearLayout soundLineLayout;
	/**
	 * Guards onWindowFocusChanged so the waveform view is added to its container once only.
	 */
	private boolean soundLineAdded;
	private TextView songLabel;
	private TextView artistLabel;
	
	/**
	 * Shown on every click of the on/off checkbox.
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;

	
	/**
	 * Null until onResume or playerListener supplies a player; with null, updateTrackInfo only
	 * sets the button image.
	 */
	private Player currentPlayer;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq);

		markLabel0 = (TextView) findViewById(R.id.tvEqualizerMark0);
		markLabel1 = (TextView) findViewById(R.id.tvEqualizerMark1);
		markLabel2 = (TextView) findViewById(R.id.tvEqualizerMark2);
		markLabel3 = (TextView) findViewById(R.id.tvEqualizerMark3);
		markLabel4 = (TextView) findViewById(R.id.tvEqualizerMark4);
		valueLabel0 = (TextView) findViewById(R.id.tvEqualizerValue0);
		valueLabel1 = (TextView) findViewById(R.id.tvEqualizerValue1);
		valueLabel2 = (TextView) findViewById(R.id.tvEqualizerValue2);
		valueLabel3 = (TextView) findViewById(R.id.tvEqualizerValue3);
		valueLabel4 = (TextView) findViewById(R.id.tvEqualizerValue4);
		minLabel = (TextView) findViewById(R.id.tvEqualizerMin);
		maxLabel = (TextView) findViewById(R.id.tvEqualizerMax);
		bandBar0 = (VertBar) findViewById(R.id.vbEqualizer0);
		bandBar1 = (VertBar) findViewById(R.id.vbEqualizer1);
		bandBar2 = (VertBar) findViewById(R.id.vbEqualizer2);
		bandBar3 = (VertBar) findViewById(R.id.vbEqualizer3);
		bandBar4 = (VertBar) findViewById(R.id.vbEqualizer4);
		presetLabel = (TextView) findViewById(R.id.tvModeSpinner);
		presetDropButton = (ImageButton) findViewById(R.id.ibtnModeSpinner);
		onOffCheckBox = (CheckBox) findViewById(R.id.chbOnOff);
		cbObBass = (CbOutter) findViewById(R.id.cbObBass);
		cbOfBass = (CbOutter) findViewById(R.id.cbOfBass);
		cbRBass = (CbInner) findViewById(R.id.cbRBass);
		cbObStereo = (CbOutter) findViewById(R.id.cbObStereo);
		cbOfStereo = (CbOutter) findViewById(R.id.cbOfStereo);
		cbRStereo = (CbInner) findViewById(R.id.cbRStereo);
		stereoLabel = (TextView) findViewById(R.id.tvStereo);
		cbObVolume = (CbOutter) findViewById(R.id.cbObVolume);
		volumeOuterBar = (CbOutter) findViewById(R.id.cbOfVolume);
		volumeInnerBar = (CbInner) findViewById(R.id.cbRVolume);
		volumeLabel = (TextView) findViewById(R.id.tvVolume);
		// Supplies the music stream's current and maximum volume, which the volume knob and the
		// volume keys map to angles.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// initialize equalizer presets
		new EqPresets(this.getApplicationContext());

		// initialisiere commonly used settings
		settings = new SoundSettings(this.getApplicationContext());
		
		playPauseButton = (ImageButton) findViewById(R.id.playpause);
		playPauseButton.setOnClickListener(clickListener);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		nextButton = (ImageButton) findViewById(R.id.next);
		nextButton.setOnClickListener(clickListener);
		songLabel = (TextView) findViewById(R.id.tvSong);
		artistLabel = (TextView) findViewById(R.id.tvArtist);

		// Session 0 attaches the Visualizer to the global output mix. It is disabled while the
		// capture size is changed, which the Visualizer API requires, and then uses the largest
		// supported size.
		visualizer = new Visualizer(0);
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Half the maximum rate, in the Visualizer's milliHertz units; only waveform capture is
		// requested, so onFftDataCapture never receives data.
		int captureRate = Visualizer.getMaxCaptureRate()/2;
		visualizer.setDataCaptureListener(dataCaptureListener, captureRate, true, false);
		visualizer.setEnabled(true);
		// anzeigetafel fuer wellenlinie
		visualLine = new VisualLine(this);
		// The VisualLine is not added here; onWindowFocusChanged adds it once the container has a
		// measured height.
		soundLineLayout = (LinearLayout) findViewById(R.id.layoutForSoundLine);
		soundLineAdded = false;
		
		// start the service first, then bind it
		startService(new Intent(this, EqService.class));
		// bind service to get aidl
		serviceConnection = new ServiceConnectionImpl();
		// Binding completes asynchronously, so equalizerService is not set by this activity when
		// onCreate returns; all effect setup happens in onServiceConnected.
		bindService(new Intent(this, EqService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        
		// create the interstitial
		interstitialAd = AdFactory.createInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");

        final LinearLayout layout = (LinearLayout) findViewById(R.id.amb);
		// The banner is built in code and appended to the R.id.amb container, which is made
		// visible only from onAdLoaded; if no ad loads, the container keeps the visibility the
		// layout gives it.
		adView = new AdView(this);
		adView.setAdUnitId(AdController.adUnitBase + "/YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				layout.setVisibility(View.VISIBLE);
			}
		});
		
		// create an ad request
		AdRequest adRequest = new AdRequest.Builder().build();
					
		// load the ad
		adView.loadAd(adRequest);


	}

  /**
   * Refreshes the play/pause image and the song and artist labels from currentPlayer. With no
   * player only the image changes and the labels keep their old text. A playing player gets the
   * play image and a paused one the pause image. A null track, or a null or empty title or artist,
   * shows the unknown string for that label; a track with a title and an empty artist shows the
   * title and unknown.
   */
  private void updateTrackInfo() {
    if (currentPlayer == null) {
      playPauseButton.setImageResource(R.drawable.pause);
    } else {
      if (currentPlayer.isPlaying()) {
        playPauseButton.setImageResource(R.drawable.play);
      } else {
        playPauseButton.setImageResource(R.drawable.pause);
      }

      String unknown = getResources().getString(R.string.unknown);
      String song = null;
      String artist = null;

      Track currentTrack = currentPlayer.getCurrentTrack();

      if (currentTrack != null) {
        song = currentTrack.getTitle();
      }
      if (currentTrack != null) {
        artist = currentTrack.getArtist();
      }
      if (song == null || song.isEmpty()) {
        songLabel.setText(unknown);
      } else {
        songLabel.setText(song);
      }
      if (artist == null || artist.isEmpty()) {
        artistLabel.setText(unknown);
      } else {
        artistLabel.setText(artist);
      }
    }
  }

	/**
	 * Reads all five bar positions, converts them to levels, writes each to its value label and
	 * sends the five in one service call. It runs on every bar move, at the end of applyPreset and
	 * when switching on. With a lowest level of -1500, a bar at 1200 shows and sends -300.
	 */
	private void updateBandBars() {
		int centerLevel = 0;
		try {
			centerLevel = equalizerService.getBandLevelRange(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Bars run from 0 to maxEQ - minEQ, so adding the lowest level shifts a bar
		// position back into the service's level range before it is shown and sent. If the service
		// call fails, the offset stays 0 and raw bar positions are used.
		final int progress0 = bandBar0.getProgress() + centerLevel;
		final int progress1 = bandBar1.getProgress() + centerLevel;
		final int progress2 = bandBar2.getProgress() + centerLevel;
		final int progress3 = bandBar3.getProgress() + centerLevel;
		final int progress4 = bandBar4.getProgress() + centerLevel;
		valueLabel0.setText(""+progress0);
		valueLabel1.setText(""+progress1);
		valueLabel2.setText(""+progress2);
		valueLabel3.setText(""+progress3);
		valueLabel4.setText(""+progress4);
		if (equalizerService != null) {
			try {
				equalizerService.setBandLevels(progress0, progress1, progress2, progress3, progress4);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the stored bass angle, so a caller must save the new angle in settings first, as the
	 * bass knob listener does.
	 */
	final void updateBassLabel() {
		final float bassDegree = settings.getBassDegree();
		final float step = SoundSettings.MAX_DEGREE - SoundSettings.MIN_DEGREE;
		// Maps the knob angle to 0..1000: the angle MIN_DEGREE gives 0 and
		// MAX_DEGREE gives 1000; an angle halfway between gives 500. The value is sent
		// as a short, so it must stay within short range.
		final float realValue = (bassDegree-SoundSettings.MIN_DEGREE)/step * 1000;
		// The label drops the fraction: a mapped value of 499.7 shows 499, and the short cast
		// below also sends 499.
		bassLabel.setText(getString(R.string.bass)+": "+(int)realValue);
		if (equalizerService != null) {
			try {
				equalizerService.setBassStrength((short)realValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Mirrors updateBassLabel for the stereo knob, reading the stored stereo angle and sending the
	 * result through setVirtualStrength.
	 */
	final void updateStereoLabel() {
		final float degree = settings.getStereoDegree();
		final float step = SoundSettings.MAX_DEGREE - SoundSettings.MIN_DEGREE;
		// Uses the same 0..1000 mapping as the bass knob, based on MIN_DEGREE as the zero
		// angle.
		final float realValue = (degree-SoundSettings.MIN_DEGREE)/step * 1000;
		stereoLabel.setText(getString(R.string.stereo)+": "+(int)realValue);
		if (equalizerService != null) {
			try {
				equalizerService.setVirtualStrength((short)realValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the value and forwards it to the service; nothing here sets the AudioManager stream
	 * volume directly. Callers pass a value already clamped or derived from the knob angle.
	 */
	final void updateVolume(final int newVolumeValue) {
		volumeLabel.setText(getString(R.string.volume)+": "+newVolumeValue);
		if (equalizerService != null) {
			try {
				equalizerService.setVolume(newVolumeValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Moves the five bars to the gains of preset newValue (0 to 8 use presetGains1 to
	 * presetGains9), stores the mode and ends with updateBandBars, which sends the resulting
	 * levels to the service. For 9 the bars stay where they are and only the label changes; any
	 * other number moves no bars but is still saved as the mode.
	 */
	private void applyPreset(final int newValue) {
		int centerLevel = 0;
		try {
			// The level range is symmetric, so the highest level is the offset from a gain to a
			// bar position; preset gains are shifted by it before being placed on the bars.
			centerLevel = equalizerService.getBandLevelRange(1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		switch (newValue) {
			case 0:
				bandBar0.setProgress(EqPresets.presetGains1[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains1[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains1[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains1[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains1[4] + centerLevel);
				break;
			case 1:
				bandBar0.setProgress(EqPresets.presetGains2[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains2[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains2[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains2[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains2[4] + centerLevel);
				break;
			case 2:
				bandBar0.setProgress(EqPresets.presetGains3[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains3[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains3[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains3[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains3[4] + centerLevel);
				break;
			case 3:
				bandBar0.setProgress(EqPresets.presetGains4[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains4[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains4[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains4[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains4[4] + centerLevel);
				break;
			case 4:
				bandBar0.setProgress(EqPresets.presetGains5[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains5[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains5[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains5[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains5[4] + centerLevel);
				break;
			case 5:
				bandBar0.setProgress(EqPresets.presetGains6[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains6[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains6[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains6[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains6[4] + centerLevel);
				break;
			case 6:
				bandBar0.setProgress(EqPresets.presetGains7[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains7[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains7[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains7[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains7[4] + centerLevel);
				break;
			case 7:
				bandBar0.setProgress(EqPresets.presetGains8[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains8[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains8[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains8[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains8[4] + centerLevel);
				break;
			case 8:
				bandBar0.setProgress(EqPresets.presetGains9[0] + centerLevel);
				bandBar1.setProgress(EqPresets.presetGains9[1] + centerLevel);
				bandBar2.setProgress(EqPresets.presetGains9[2] + centerLevel);
				bandBar3.setProgress(EqPresets.presetGains9[3] + centerLevel);
				bandBar4.setProgress(EqPresets.presetGains9[4] + centerLevel);
				break;
			case 9:
				// custom
				presetLabel.setText(EqPresets.presetNames[9]);
				break;
		}
		// neu eingestellte mode merken
		settings.setMode(newValue);
		// neuzeichnen
		bandBar0.onSizeChanged(bandBar0.getWidth(), bandBar0.getHeight(), 0, 0);
		bandBar1.onSizeChanged(bandBar1.getWidth(), bandBar1.getHeight(), 0, 0);
		bandBar2.onSizeChanged(bandBar2.getWidth(), bandBar2.getHeight(), 0, 0);
		bandBar3.onSizeChanged(bandBar3.getWidth(), bandBar3.getHeight(), 0, 0);
		bandBar4.onSizeChanged(bandBar4.getWidth(), bandBar4.getHeight(), 0, 0);
		
		
		// This also reaches the service, so picking a preset changes the sound immediately.
		updateBandBars();
	}
	
	
	/**
	 * Static proxy to EqService, set in onServiceConnected and shared by every instance; it is
	 * null until the first connection.
	 */
	public static IEqualizerService equalizerService;
	private ServiceConnectionImpl serviceConnection;
    
    /**
     * Puts this instance in slot 1 of PowerBroadcastReceiver.activities, pushes the checkbox state
     * when the service is available, registers the power receiver and refetches the current player
     * so the track info is current after returning to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PowerBroadcastReceiver.activities[1] = this;
        // push power state to service
        if (equalizerService != null && onOffCheckBox != null)
        try {
        	equalizerService.setPowerState(onOffCheckBox.isChecked());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        
        // power off register
        PowerBroadcastReceiver.register(this.getApplicationContext());
        
        // current player
        this.currentPlayer = PlaybackController.getInstance(this).getCurrentPlayer();
        updateTrackInfo();
        
		adView.resume();
    	// Publish Stats
		AgentFacade.onResume(this);
    }
    
	@Override
	protected void onPause() {
		// The ad view is paused before super.onPause, the reverse of onResume, where it resumes
		// after super.onResume.
		adView.pause();

    	// Publish Stats
		AgentFacade.onPause(this);

		// Don't forget to call the super method.
		super.onPause();
	}
	
	/**
	 * Undoes the setup from onCreate and onServiceConnected: the receiver and player listener go
	 * first, then the visualizer, the binding, the ad view and the knob bitmaps, with super called
	 * last.
	 */
	@Override
	protected void onDestroy() {
		// stop listening for audio effect sessions
		if (serviceBound) {
			unregisterReceiver(AudioSessionReceiver.getInstance());
		}
		// stop observing players, and let the close action forget this activity
		ReceiverRegistry.getInstance().getEntries().remove(playerListener);
		// Cleared only if the slot still holds this instance, so a newer activity that has already
		// resumed keeps its entry.
		if (PowerBroadcastReceiver.activities[1] == this) {
			PowerBroadcastReceiver.activities[1] = null;
		}
		// stop the waveform capture
		visualizer.release();
		
		// unbind service
		unbindService(serviceConnection);
		
		// release resources for cbs
		adView.destroy();
		// Releases the bitmaps of the three layers of each of the three knobs.
		cbObBass.recycleBitmap();
		cbOfBass.recycleBitmap();
		cbRBass.recycleBitmap();
		cbObStereo.recycleBitmap();
		cbOfStereo.recycleBitmap();
		cbRStereo.recycleBitmap();
		cbObVolume.recycleBitmap();
		volumeOuterBar.recycleBitmap();
		volumeInnerBar.recycleBitmap();
		super.onDestroy();
	}
	
	/**
	 * The first focus change comes after layout, when soundLineLayout has a measured height; the
	 * waveform view is given that height and the full width and added once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!soundLineAdded) {
			soundLineAdded = true;
			final int height = soundLineLayout.getHeight();
			visualLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
			soundLineLayout.addView(visualLine);
		}
	}

	/**
	 * Called at the capture rate set in onCreate; each waveform buffer is handed straight to
	 * visualLine.
	 */
	private Visualizer.OnDataCaptureListener dataCaptureListener = new Visualizer.OnDataCaptureListener() {
		public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
			visualLine.setWaveform(bytes);
		}
		public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {}
	};
	
	/**
	 * Performs all setup that needs the service: registers the session receiver and the player
	 * listener, builds the bars from the service's band data, creates the preset popup, wires the
	 * three knobs and restores either first-use or saved settings.
	 */
	final class ServiceConnectionImpl implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
			System.out.println("===EqActivity onServiceConnected........");
			// asInterface wraps the binder; the result goes into the static field, so later
			// listeners use the same proxy.
			equalizerService = IEqualizerService.EqServiceStub.asInterface(serviceBinder);
			// The outer try catches any Exception, so a failure at any step stops the rest of the
			// setup and is only printed.
			try {
				// listen for audio effect sessions
				IntentFilter filter = new IntentFilter();
				filter.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
				filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
				// Music players in other apps send these, so the receiver is exported.
				registerReceiver(AudioSessionReceiver.getInstance(), filter, Context.RECEIVER_EXPORTED);

				// observe player
				ReceiverRegistry.getInstance().addListener(playerListener );
				
				// flag
				serviceBound = true;
		         
				// Reset here so the first popup selection after connecting loads the saved custom
				// values.
				userDragging = false;
				try {
					System.out.println("===EqActivity myAIDL:"+equalizerService);
					// The band count and level range come from the service and are cast to short.
					// The min and max labels show hundredths: a range of -1500 to 1500 shows -15
					// and +15, and the max label always gets a plus sign.
					short num = (short) equalizerService.getNumberOfBands();
					short minEQ = (short)equalizerService.getBandLevelRange(0);
					short maxEQ = (short)equalizerService.getBandLevelRange(1);
					minLabel.setText(""+minEQ/100);
					maxLabel.setText("+"+maxEQ/100);
					// Only bands 0 to 4 have bars; the switch skips any further bands. Each bar's
					// maximum is the width of the level range, for example 3000 for -1500 to 1500.
					for (short i = 0; i < num; i++) {
						// get center band
						int centerBand = equalizerService.getCenterFreq(i) / 1000;
						String centerBandS;
						if (centerBand >= 1000) {
							float bandKhz = centerBand / 1000f;
							centerBandS = bandKhz + " kHz";
						} else {
							centerBandS = centerBand + " Hz";
						}
						switch (i) {
							case 0: 
								markLabel0.setText(centerBandS); 
								bandBar0.setMax(maxEQ - minEQ);
								bandBar0.setProgress(equalizerService.getBandLevel(i));
								bandBar0.setOnVerticalBarChangeListener(barChangeListener);
								break;
							case 1: 
								markLabel1.setText(centerBandS);
								bandBar1.setMax(maxEQ - minEQ);
								bandBar1.setProgress(equalizerService.getBandLevel(i));
								bandBar1.setOnVerticalBarChangeListener(barChangeListener);
								break;
							case 2: 
								markLabel2.setText(centerBandS); 
								bandBar2.setMax(maxEQ - minEQ);
								bandBar2.setProgress(equalizerService.getBandLevel(i));
								bandBar2.setOnVerticalBarChangeListener(barChangeListener);
								break;
							case 3: 
								markLabel3.setText(centerBandS); 
								bandBar3.setMax(maxEQ - minEQ);
								bandBar3.setProgress(equalizerService.getBandLevel(i));
								bandBar3.setOnVerticalBarChangeListener(barChangeListener);
								break;
							case 4: 
								markLabel4.setText(centerBandS); 
								bandBar4.setMax(maxEQ - minEQ);
								bandBar4.setProgress(equalizerService.getBandLevel(i));
								bandBar4.setOnVerticalBarChangeListener(barChangeListener);
								break;
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				// Copies the names in order, so a popup position equals the preset number.
				presetNames = new ArrayList<String>();
				for (int i = 0; i < EqPresets.presetNames.length; i++) {
					presetNames.add(EqPresets.presetNames[i]);
				}
				presetPopup = new PresetPopup(EqActivity.this);
				presetPopup.setItems(presetNames);
				presetPopup.setOnValueChangeListener(presetChangeListener);
				
				// presetLabel text change&popup
				presetLabel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						presetPopup.setWidth(presetLabel.getWidth());
						presetPopup.showAsDropDown(presetLabel);
					}
				});
				// presets drop button action
				presetDropButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presetPopup.setWidth(presetLabel.getWidth());
						presetPopup.showAsDropDown(presetLabel);
					}
				});
				
				// on off check box action
				onOffCheckBox.setOnClickListener(onOffClickListener);
		        
		        // init bass compound bfg&bind
		        cbObBass.setBmp(R.drawable.cb_bg);
		        cbObBass.setDegree(360.0F);
		        cbOfBass.setBmp(R.drawable.cb_fg);
		        cbRBass.setBmp(R.drawable.cb_ind);
		        cbRBass.setOnChangeListener(new CbInner.DegreeListener() {
		        	@Override
		        	public void onDegreeChanged(float currDegree) {
		        		float bassDegree = cbRBass.getDegree();
		        		settings.setBassDegree(bassDegree);
		        		cbOfBass.setDegree(bassDegree);
		        		updateBassLabel();
		        	}
				});
		        bassLabel = (TextView) findViewById(R.id.tvBass);
				// init bass value
				try {
					// Sends the overall on/off flag to the virtualizer here and to the equalizer
					// in the stereo block; both branches below send all three enable flags again.
					equalizerService.setVirtualizerEnabled(settings.isOnOffAll());
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				// The foreground and indicator both start at the saved angle.
				float bassDegree = settings.getBassDegree();
		        cbOfBass.setDegree(bassDegree);
		        cbRBass.setDegree(bassDegree);
		        
		        // init stereo compound bfg&bind
		        cbObStereo.setBmp(R.drawable.cb_bg);
		        cbObStereo.setDegree(360.0F);
		        cbOfStereo.setBmp(R.drawable.cb_fg);
		        cbRStereo.setBmp(R.drawable.cb_ind);
		        // Uses the same three-layer wiring as bass, saving the stereo angle and sending
		        // through updateStereoLabel.
		        cbRStereo.setOnChangeListener(new CbInner.DegreeListener() {
		        	@Override
		        	public void onDegreeChanged(float currDegree) {
		        		float stereoDegree = cbRStereo.getDegree();
		        		settings.setStereoDegree(stereoDegree);
		        		cbOfStereo.setDegree(stereoDegree);
		        		updateStereoLabel();
		        	}
				});
				// init stereo value
				try {
					equalizerService.setEqualizerEnabled(settings.isOnOffAll());
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
		        float stereoDegree = settings.getStereoDegree();
		        cbOfStereo.setDegree(stereoDegree);
		        cbRStereo.setDegree(stereoDegree);
		        
		        // init volume compound bfg&bind
		        cbObVolume.setBmp(R.drawable.cb_v_bg);
		        cbObVolume.setDegree(360.0F);
		        volumeOuterBar.setBmp(R.drawable.cb_v_fg);
		        volumeInnerBar.setBmp(R.drawable.cb_v_ind);
		        // The volume knob uses the cb_v bitmaps and is not saved in settings; its angle is
		        // recomputed from the stream volume on each connection and on each volume key.
		        volumeInnerBar.setOnChangeListener(new CbInner.DegreeListener() {
		        	@Override
		        	public void onDegreeChanged(float currDegree) {
		        		// The maximum is read on each drag, so the mapping follows the stream's
		        		// current range.
		        		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        		// Maps the knob's angle back to a stream volume: the span from
		        		// MIN_DEGREE to MAX_DEGREE covers 0..streamMaxVolume,
		        		// so the start angle gives 0 and the end angle gives the maximum. The float
		        		// result is cut toward zero by the int cast before updateVolume.
		        		float volume = (streamMaxVolume*currDegree - streamMaxVolume*SoundSettings.MIN_DEGREE) / (SoundSettings.MAX_DEGREE-SoundSettings.MIN_DEGREE);
		        		volumeOuterBar.setDegree(volumeInnerBar.getDegree());
		        		updateVolume((int) volume);
		        	}
				});
		        // init value
		        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		        final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        // Inverse of the knob mapping: with a maximum of 15 and a current volume of 5, the
		        // knob sits one third of the way from MIN_DEGREE to
		        // MAX_DEGREE. A maximum of 0 would divide by zero here.
		        float volumeDegree = currVolume*(SoundSettings.MAX_DEGREE-SoundSettings.MIN_DEGREE)/streamMaxVolume+SoundSettings.MIN_DEGREE;
		        volumeOuterBar.setDegree(volumeDegree);
		        volumeInnerBar.setDegree(volumeDegree);
		        
		        // init last setting
		        if (EqActivity.this.settings.isFirstUse()) {
		        	applyPreset(8);
		        	EqActivity.this.presetLabel.setText(EqPresets.presetNames[8]);
		    		EqActivity.this.settings.setOnOffAll(true);
		    		EqActivity.this.settings.setOnOffBass(true);
		    		EqActivity.this.settings.setOnOffStereo(true);
		    		if (EqActivity.this.settings.isOnOffAll()) {
		    			updateBassLabel();
		    			updateStereoLabel();
		    			updateBandBars();
		    		} else {
		    	         
		    			try {
		    	            equalizerService.setBassStrength(0);
		    	            equalizerService.setVirtualStrength(0);
		    			} catch (RemoteException e) {
		    				e.printStackTrace();
		    			}
		    			bassLabel.setText(getString(R.string.bass)+": "+0);
		    			stereoLabel.setText(getString(R.string.stereo)+": "+0);
		    		}
		    		// The label shows the stream volume directly; nothing is sent to the service
		    		// here.
		    		int currVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    		volumeLabel.setText(getString(R.string.volume)+": "+currVolume2);
		    		try {
						equalizerService.setBassBoostEnabled(true);
			            equalizerService.setVirtualizerEnabled(true);
			            equalizerService.setEqualizerEnabled(true);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
		    		onOffCheckBox.setChecked(true);
		    		
		    		EqActivity.this.settings.clearFirstUse();
		        } else {
		        	// On later starts the stored overall flag is copied to the bass and stereo
		        	// flags, the strengths are sent or zeroed to match, the three effects are
		        	// enabled or disabled and the checkbox shows the flag.
		        	final boolean onOff = settings.isOnOffAll();
		        	settings.setOnOffAll(onOff);
		    		settings.setOnOffBass(onOff);
		    		settings.setOnOffStereo(onOff);
		    		if (settings.isOnOffAll()) {
		    			updateBassLabel();
		    			updateStereoLabel();
		    			updateBandBars();
		    		} else {
		    	         
		    			try {
		    	            equalizerService.setBassStrength(0);
		    	            equalizerService.setVirtualStrength(0);
		    			} catch (RemoteException e) {
		    				e.printStackTrace();
		    			}
		    			bassLabel.setText(getString(R.string.bass)+": "+0);
		    			stereoLabel.setText(getString(R.string.stereo)+": "+0);
		    		}
		    		int currVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    		volumeLabel.setText(getString(R.string.volume)+": "+currVolume2);
		    		try {
						equalizerService.setBassBoostEnabled(onOff);
			            equalizerService.setVirtualizerEnabled(onOff);
			            equalizerService.setEqualizerEnabled(onOff);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
		    		onOffCheckBox.setChecked(settings.isOnOffAll());
		        	// Mode 9 is custom: the saved gains plus the highest level are shown, sent and
		        	// placed on the bars before applyPreset(9), which leaves the bars alone and
		        	// sends their levels again through updateBandBars.
		        	if (settings.getMode() == 9) {
		        		int centerLevel = 0;
		            	try {
		        			centerLevel = equalizerService.getBandLevelRange(1);
		        		} catch (RemoteException e) {
		        			e.printStackTrace();
		        		}
		            	final int progress0 = settings.getCustom0() + centerLevel;
		        		final int progress1 = settings.getCustom1() + centerLevel;
		        		final int progress2 = settings.getCustom2() + centerLevel;
		        		final int progress3 = settings.getCustom3() + centerLevel;
		        		final int progress4 = settings.getCustom4() + centerLevel;
		        		valueLabel0.setText(""+progress0);
		        		valueLabel1.setText(""+progress1);
		        		valueLabel2.setText(""+progress2);
		        		valueLabel3.setText(""+progress3);
		        		valueLabel4.setText(""+progress4);
		        		if (equalizerService != null) {
		        			try {
		        				equalizerService.setBandLevels(progress0, progress1, progress2, progress3, progress4);
		        			} catch (RemoteException e) {
		        				e.printStackTrace();
		        			}
		        		}
		        		bandBar0.setProgress(progress0);
		        		bandBar1.setProgress(progress1);
		        		bandBar2.setProgress(progress2);
		        		bandBar3.setProgress(progress3);
		        		bandBar4.setProgress(progress4);
		        	}
		        	// Runs for every saved mode; for 0 to 8 it overwrites the bars with that
		        	// preset's gains.
		        	applyPreset(settings.getMode());
		        	// The saved mode indexes presetNames directly, so it has to lie within that
		        	// array.
		        	presetLabel.setText(EqPresets.presetNames[settings.getMode()]);
		        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		/**
		 * Only logs; equalizerService and serviceBound keep their values.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("===EqActivity onServiceDisconnected...");
		}
	}

	/**
	 * Called through ReceiverRegistry when the active player changes; a null player is ignored and
	 * the previous one stays shown. It is added in onServiceConnected and removed in onDestroy.
	 */
	private ReceiverRegistry.RegistryEntry playerListener = new ReceiverRegistry.RegistryEntry() {
	    @Override
	    public void onPlayerChanged(final Player player) {
	      if (player != null) {
	        // observe current player
	        currentPlayer = player;
	        updateTrackInfo();
	      }
	    }
	};
	
	
	/**
	 * Shared by all five bars: a move sends all five levels again, a drag start switches the
	 * preset to custom and a drag end saves the positions.
	 */
	private VertBar.BarChangeListener barChangeListener = new VertBar.BarChangeListener() {
		@Override
		public void onProgressChanged() {
			updateBandBars();
		}
		@Override
		public void onStartTrackingTouch() {
			// Set before applyPreset(9) and cleared only by the next popup selection; if that
			// selection is custom, the dragged positions stay instead of the saved ones.
			userDragging = true;
			applyPreset(9);
		}
		@Override
		public void onStopTrackingTouch() {
			int centerLevel = 0;
        	try {
    			centerLevel = equalizerService.getBandLevelRange(0);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
        	// Saves the values with the same lowest-level offset that updateBandBars uses, so the stored
        	// numbers match what was displayed.
        	int custom0 = bandBar0.getProgress() + centerLevel;
        	int custom1 = bandBar1.getProgress() + centerLevel;
        	int custom2 = bandBar2.getProgress() + centerLevel;
        	int custom3 = bandBar3.getProgress() + centerLevel;
        	int custom4 = bandBar4.getProgress() + centerLevel;
        	// The array is in band order 0 to 4, matching getCustom0 to getCustom4 when the values
        	// are loaded again.
        	int[] gains = new int[]{ custom0, custom1, custom2, custom3, custom4 };
        	// save current values
        	settings.setCustomValues(gains);
		}
	};
	
	/**
	 * Handles a popup selection. For 9 without a drag in progress, the saved custom gains plus the
	 * highest level are shown, sent and placed on the bars first. applyPreset then saves the mode
	 * and sends the levels again, the label takes the preset name and userDragging is cleared for
	 * every selection.
	 */
	private VerticalBarListener.OnValueChangeListener presetChangeListener = new VerticalBarListener.OnValueChangeListener() {
		@Override
		public void onValueChanged( final int newValue) {
			if (newValue == 9) {
				if (!userDragging) {
					// update values
					int centerLevel = 0;
	            	try {
	        			centerLevel = equalizerService.getBandLevelRange(1);
	        		} catch (RemoteException e) {
	        			e.printStackTrace();
	        		}
	            	final int progress0 = settings.getCustom0() + centerLevel;
	        		final int progress1 = settings.getCustom1() + centerLevel;
	        		final int progress2 = settings.getCustom2() + centerLevel;
	        		final int progress3 = settings.getCustom3() + centerLevel;
	        		final int progress4 = settings.getCustom4() + centerLevel;
	        		valueLabel0.setText(""+progress0);
	        		valueLabel1.setText(""+progress1);
	        		valueLabel2.setText(""+progress2);
	        		valueLabel3.setText(""+progress3);
	        		valueLabel4.setText(""+progress4);
	        		if (equalizerService != null) {
	        			try {
	        				equalizerService.setBandLevels(progress0, progress1, progress2, progress3, progress4);
	        			} catch (RemoteException e) {
	        				e.printStackTrace();
	        			}
	        		}
	        		bandBar0.setProgress(progress0);
	        		bandBar1.setProgress(progress1);
	        		bandBar2.setProgress(progress2);
	        		bandBar3.setProgress(progress3);
	        		bandBar4.setProgress(progress4);
	        		
				}
			}
			// For 0 to 8 this replaces any positions set above with the preset gains; for 9 the
			// custom positions stay.
			applyPreset(newValue);
			presetLabel.setText(EqPresets.presetNames[newValue]);
			userDragging = false;
			
			noOp();
		}
    };
    
    // hook called after a preset change; does nothing
    public static void noOp() {
    }
    
	/**
	 * Shared by the three playback buttons and dispatched on the view id; each forwards to the
	 * service only when it is set. A RemoteException skips the rest of the switch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.playpause:
						if (equalizerService != null) {
							equalizerService.playPause();
						}
						break;
					case R.id.back:
						if (equalizerService != null) {
							equalizerService.previousTrack();
						}
						break;
					case R.id.next:
						if (equalizerService != null) {
							equalizerService.nextTrack();
						}
						break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
		}
			// Runs after every button, even when the service call failed.
			updateTrackInfo();
		}
	};
	

	/**
	 * Applies the new checkbox state to all three flags. When on, bass, stereo and band levels are
	 * sent again from the saved values; when off, bass and stereo strengths are zeroed. All three
	 * effects are then enabled or disabled, the interstitial is shown and the power state is sent
	 * last.
	 */
	private View.OnClickListener onOffClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			boolean onOff = EqActivity.this.onOffCheckBox.isChecked();
			
			settings.setOnOffAll(onOff);
			settings.setOnOffBass(onOff);
			settings.setOnOffStereo(onOff);
			
			if (settings.isOnOffAll()) {
				updateBassLabel();
				updateStereoLabel();
				updateBandBars();
			} else {
		         
				try {
		            // When turned off, bass and stereo strengths are reset to 0 and the labels show 0
		            // without touching the saved knob angles, so turning back on restores them.
		            equalizerService.setBassStrength(0);
		            equalizerService.setVirtualStrength(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				bassLabel.setText(getString(R.string.bass)+": "+0);
				stereoLabel.setText(getString(R.string.stereo)+": "+0);
			}
			
			int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeLabel.setText(getString(R.string.volume)+": "+currVolume);
			try {
				equalizerService.setBassBoostEnabled(onOff);
	            equalizerService.setVirtualizerEnabled(onOff);
	            equalizerService.setEqualizerEnabled(onOff);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			// Shown on every click, whether switching on or off, before the power state is pushed.
			interstitialAd.show();
			if (equalizerService != null) {
				try {
					equalizerService.setPowerState(EqActivity.this.onOffCheckBox.isChecked());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		}
	};


	
	
	/**
	 * Volume keys are handled here: the stream volume is stepped by one and clamped to 0 through
	 * the maximum, the volume knob moves to the matching angle and updateVolume forwards the
	 * value. Returning true consumes the key, so the default volume change does not also happen.
	 * At 15 of 15, volume up stays at 15 and the knob stays at MAX_DEGREE.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamCurrVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP: {
				streamCurrVolume += 1;
				if (streamCurrVolume > streamMaxVolume) {
					streamCurrVolume = streamMaxVolume;
				}
				// Uses the same mapping as onServiceConnected: volume 0 gives MIN_DEGREE and the
				// maximum gives MAX_DEGREE.
				float volumeDegree = streamCurrVolume*(SoundSettings.MAX_DEGREE-SoundSettings.MIN_DEGREE)/streamMaxVolume+SoundSettings.MIN_DEGREE;
				volumeOuterBar.setDegree(volumeDegree);
				volumeInnerBar.setDegree(volumeDegree);
				updateVolume(streamCurrVolume);
				return true;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				streamCurrVolume -= 1;
				if (streamCurrVolume < 0) {
					streamCurrVolume = 0;
				}
				float volumeDegree = streamCurrVolume*(SoundSettings.MAX_DEGREE-SoundSettings.MIN_DEGREE)/streamMaxVolume+SoundSettings.MIN_DEGREE;
				volumeOuterBar.setDegree(volumeDegree);
				volumeInnerBar.setDegree(volumeDegree);
				updateVolume(streamCurrVolume);
				return true;
			}
		}
		// All other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Returning false never consumes a touch, leaving it to the view's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
