package com.obmefen.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the last captured waveform as a line across the view's width.
 */
public class VisualLine extends View {
	private byte[] waveform;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualLine(Context context) {
		super(context);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		paint.setStrokeWidth(2f);
	}

	/**
	 * Called from the capture thread: the samples are copied and a redraw is posted.
	 */
	public void setWaveform(byte[] bytes) {
		waveform = bytes == null ? null : bytes.clone();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read once into a local, since setWaveform may replace the array from another thread
		// while this draws.
		final byte[] samples = waveform;
		if (samples == null || samples.length < 2) {
			return;
		}
		// Samples are unsigned 8-bit with 128 as silence, drawn around the vertical middle.
		final float width = getWidth(), half = getHeight() / 2f;
		// Four coordinates per segment joining neighbouring samples; e.g. 1024 samples give 1023
		// segments and 4092 floats.
		final float[] points = new float[(samples.length - 1) * 4];
		for (int i = 0; i < samples.length - 1; i++) {
			points[i * 4] = width * i / (samples.length - 1);
			// e.g. sample 0 maps to the top edge, 128 to the middle and 255 to just above the
			// bottom.
			points[i * 4 + 1] = half + ((samples[i] & 0xFF) - 128) * half / 128;
			points[i * 4 + 2] = width * (i + 1) / (samples.length - 1);
			points[i * 4 + 3] = half + ((samples[i + 1] & 0xFF) - 128) * half / 128;
		}
		canvas.drawLines(points, paint);
	}
}
