/*
 * Loads a bitmap for a URL in three steps: a process-wide memory map, then a file in the app's
 * cache directory named after the URL's hash, then an HTTP download into that file that is decoded
 * afterwards. DisplayImage writes the URL into the ImageView's tag and shows a memory hit at once.
 * Otherwise it runs getBitmap on a shared pool of three threads and posts the result to the main
 * thread. There the image is applied only if the tag still holds the same URL. The memory map and
 * the pool are static and shared by every instance, while each instance has its own main-thread
 * Handler and cache folder.
 */
package com.brarivio.client.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 -> 缓存目录中的文件 -> 网络下载
 */
public class ImageLoader {

	/**
	 * Synchronized because pool threads write to it while the main thread reads it; this class
	 * only ever adds entries.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three loads run at once, and further tasks wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		// The result of mkdirs is ignored; it also returns false when the folder already exists.
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	// 取不到时返回 null
	public Bitmap getBitmap(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The name is the decimal text of url.hashCode(), so the same URL maps to the same file in
		// every run, and a negative hash gives a name with a leading minus.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// decodeFile yields null both for a missing file and for one that is not a decodable
		// image, and either case leads to a new download.
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream is = conn.getInputStream();
				// The body is written straight over any file already at this path.
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) != -1;) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				conn.disconnect();
				// This can still be null if the body is not an image; then nothing goes into the
				// memory map, but the file stays on disk.
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				// Deletes whatever was written, so a failed download leaves no partial file for
				// the next lookup.
				file.delete();
				return null;
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	public void DisplayImage(final String url, Context context,
			final ImageView imageView) {
		// The tag is set before any lookup, so the posted task can tell whether this view has been
		// bound to another URL in the meantime.
		imageView.setTag(url);
		// A null URL skips the memory lookup; getBitmap then returns null for it too, so the view
		// keeps its current image.
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread, so disk and network work stay off the main thread.
				final Bitmap bitmap = getBitmap(url);
				// The ImageView may only be changed on the main thread, hence the post through the
				// main-looper Handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表中的 ImageView 可能已被复用到别的行
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
