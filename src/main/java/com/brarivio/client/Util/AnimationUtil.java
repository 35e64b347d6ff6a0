/*
 * Gives a view press feedback by installing a touch listener that shrinks it to 90% on press and
 * restores full size on release or cancel, each animation taking 100 ms.
 */
package com.brarivio.client.Util;

import android.view.MotionEvent;
import android.view.View;

public class AnimationUtil {

	// 按下时缩小，松开时还原；返回 false，不影响点击事件
	public static void buttonPressAni(View view) {
		// Replaces any touch listener already set on the view, because a view holds only one.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
					break;
				case MotionEvent.ACTION_UP:
				// Cancel is handled like release, so a gesture taken over by a parent does not
				// leave the view shrunk.
				case MotionEvent.ACTION_CANCEL:
					v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
					break;
				}
				return false;
			}
		});
	}
}
