package com.brarivio.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.entity.listDate;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): the host's part of a start. Android is the host and Robolectric
 * stands for it: start the server stand-in, put the device at Tianjin station, launch
 * MapDriverContent, let it run until the drivers are on the map, print the screen and save a
 * screenshot to target/start.png. Not a test: run it with
 * mvn -B test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		final MapDriverContent a = Robolectric.buildActivity(MapDriverContent.class).setup().get();
		final TextView lac = (TextView) a.findViewById(R.id.Text_lac);
		// This waits until every listed driver has a marker, so the screenshot shows them all. An
		// empty or missing list never counts as done.
		waitFor("the drivers on the map", () -> a.listData != null && !a.listData.isEmpty()
				&& markers(a).size() == a.listData.size());
		System.out.println("address line: " + lac.getText());
		for (listDate d : a.listData) {
			System.out.println("driver: " + d.getUp1() + "  stars " + d.getUp2() + "  jobs " + d.getUp8());
		}
		View root = a.getWindow().getDecorView();
		// The decor view must already have a non-zero size here, because createBitmap throws on a
		// zero width or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the stream throws if the target
		// folder does not exist.
		File out = new File("target/start.png");
		FileOutputStream os = new FileOutputStream(out);
		// PNG is lossless, so the quality argument of 100 is ignored.
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
