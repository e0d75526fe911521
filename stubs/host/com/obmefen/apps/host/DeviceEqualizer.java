// Stand-in for the phone's audio device, part 2: the Equalizer band level range, the five bands'
// center frequencies and the flat level of a band not yet set, which the audio hardware reports and
// the Robolectric host leaves 0 or lacks.
// Registered in robolectric.properties.
package com.obmefen.apps.host;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	/** Millibels. */
	private static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
	/** MilliHertz, one per band. */
	private static final int[] CENTER_FREQS = { 60000, 230000, 910000, 3600000, 14000000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		final ByteBuffer in = param.duplicate().order(ByteOrder.nativeOrder());
		switch (in.getInt(0)) {
			case Equalizer.PARAM_LEVEL_RANGE:
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
						.putShort(MIN_LEVEL).putShort(MAX_LEVEL).rewind());
			case Equalizer.PARAM_BAND_LEVEL:
				return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0).rewind());
			case Equalizer.PARAM_CENTER_FREQ:
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
						.putInt(CENTER_FREQS[in.getInt(4)]).rewind());
			default:
				return super.getDefaultParameter(param);
		}
	}
}
