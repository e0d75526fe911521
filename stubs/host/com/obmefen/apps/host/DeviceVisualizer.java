// Stand-in for the phone's audio device, part 1: the Visualizer capture limits that the audio
// hardware reports and the Robolectric host leaves null or 0. Registered in robolectric.properties.
package com.obmefen.apps.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	/** In milliHertz. */
	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
