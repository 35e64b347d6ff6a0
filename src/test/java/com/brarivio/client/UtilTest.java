/*
 * Robolectric checks of two helpers: the stopwatch's readings across sleeps and a pause, and the
 * arc a ring progress view draws into a bitmap at a quarter of its maximum.
 */
package com.brarivio.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;

import com.brarivio.client.Util.timer;
import com.brarivio.client.dialog.CircleProgressBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	// The stopwatch counts running time only, laps give durations
	@Test
	@Config(instrumentedPackages = "com.brarivio.client.Util")
	public void timerCountsRunningTime() {
		timer t = new timer(0, 0, 0);
		t.elapseTime();
		SystemClock.sleep(2500);
		// The array reads hours, minutes, seconds and tenths, so 2500 ms gives 0, 0, 2, 5.
		assertArrayEquals(new int[] { 0, 0, 2, 5 }, t.elapseTime());
		t.pause();
		SystemClock.sleep(10000);
		t.resume();
		SystemClock.sleep(61000);
		t.elapseTime();
		// 2.5 s before the pause plus 61 s after resume make 63.5 s, and the 10 s paused are not
		// counted.
		assertEquals("00:01:03.5", t.toString());
		assertArrayEquals(new long[] { 0, 1, 3, 5 }, t.lapTime());
		SystemClock.sleep(1200);
		t.elapseTime();
		// The second lap holds only the 1.2 s since the previous lapTime call.
		assertArrayEquals(new long[] { 0, 0, 1, 2 }, t.lapTime());
		t.reset();
		assertEquals("00:00:00.0", t.toString());
	}

	// The ring's arc covers progress/max of the circle
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ringArcCoversProgressShare() {
		CircleProgressBarView v = new CircleProgressBarView(RuntimeEnvironment.getApplication(), null);
		v.setMax(4);
		v.setProgress(1);
		v.layout(0, 0, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// With max 4 and progress 1 the arc spans a quarter: (139,61), upper right of the centre,
		// must be bluish, while (139,139), lower right, keeps the grey track.
		int on = b.getPixel(139, 61);
		assertTrue(Integer.toHexString(on), Color.blue(on) > Color.red(on) + 60);
		assertEquals(0xFFDDDDDD, b.getPixel(139, 139));
	}
}
