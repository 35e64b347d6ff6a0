/*
 * Custom view that draws a countdown ring: a gray circle, then a gradient arc whose sweep is
 * progress out of max, and a label in the middle. setProgress stores the value and invalidates so
 * onDraw runs again; setMax only stores, so a new max appears on the next redraw.
 */
package com.brarivio.client.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brarivio.client.R;

public class CircleProgressBarView extends View {
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private int progress;
	private int max;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.gray)); // 设置颜色
		paint.setStrokeWidth(10); // 设置圆环的宽度
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		canvas.drawCircle(100, 100, 55, paint); // 画出圆环
		/* 建立渐变 */
		Shader mShader = new LinearGradient(0, 0, 100, 100, new int[] {
				getResources().getColor(R.color.shader1),
				getResources().getColor(R.color.shader2) }, null,
				Shader.TileMode.MIRROR);
		paint.setShader(mShader);

		oval.set(45, 45, 155, 155); // 设置圆环的形状大小
		// The arc starts at the top (-90 degrees) and sweeps clockwise; e.g. progress 3 of max 6
		// gives 360 * 0.5 = 180 degrees. The oval 45..155 has the same center and radius as the
		// circle above.
		canvas.drawArc(oval, -90, 360 * (progress / (float) max), false, paint);
		// reset drops the shader and stroke style so the label draws as plain filled text.
		paint.reset();
		paint.setStrokeWidth(3);
		paint.setTextSize(35);
		paint.setColor(getResources().getColor(R.color.blue_theme));
		// When progress reaches max the finished text replaces the seconds count.
		if (progress == max) {
			canvas.drawText("完成", 70, 110, paint);

		} else {
			canvas.drawText(String.valueOf(progress) + "秒", 70, 110, paint);
		}
	}
}
