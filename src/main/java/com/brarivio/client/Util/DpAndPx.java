/*
 * Converts density-independent pixels to physical pixels using the screen's density.
 */
package com.brarivio.client.Util;

import android.content.Context;

public class DpAndPx {

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * scale + 0.5f);
	}
}
