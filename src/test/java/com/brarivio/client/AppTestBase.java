/*
 * Base for the Robolectric tests. Before each test it starts StubServer, takes the application,
 * clears static app fields that would otherwise carry over, and simulates a GPS fix; after each
 * test it stops the server. Its helpers store a login string, read the map fragment's private
 * marker list and wait on a condition while running the main looper.
 */
package com.brarivio.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.map.Marker;
import com.brarivio.client.MapContent.MapDriverContent;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.getsetDate.SetData;
import com.brarivio.client.service.LocationService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the server stand-in, points the app at it and puts the device at Tianjin station. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Phone number of the seeded customer 1001.
	 */
	protected static final String PHONE = "13800000000";
	protected Application app;

	@Before
	public void startHost() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		resetStatics();
		setPosition(39.1365, 117.2107);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	protected void setPosition(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the registered listeners; idling the main looper
		// then runs their callbacks.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login string as LoginActivity stores it for the seeded customer. */
	protected void loggedIn() {
		// The comma-separated fields begin with the phone and the customer id, followed by the
		// coordinates, the address and contact details.
		SetData.setMyMessage(app, PHONE + ",1001,39.1365,117.2107,天津站,王先生,13900000000");
	}

	/** The driver markers that MapDriverContent's map fragment has put on the map. */
	@SuppressWarnings("unchecked")
	protected static List<Marker> markers(Activity main) {
		// Reads the fragment's private field by reflection; any failure, such as a missing
		// fragment or field, becomes an unchecked exception that fails the test.
		try {
			Fragment f = main.getFragmentManager().findFragmentById(R.id.fragment_layout);
			Field field = f.getClass().getDeclaredField("markers");
			field.setAccessible(true);
			return (List<Marker>) field.get(f);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper (and lets AsyncTasks and the server work) until cond holds. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// The 15-second limit fails the test with the given label instead of letting it hang.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Each round runs the pending main-looper work, then sleeps 10 ms so background
			// threads and the server can move on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// statics of the app outlive one test inside Robolectric's sandbox
	private static void resetStatics() throws Exception {
		// Private fields, the LocationService coordinates and MapDriverContent.isMenu, are cleared
		// through reflection.
		StaticData.dangQianDingDan_list = null;
		StaticData.messageIds = null;
		StaticData.hasNewMessage = false;
		StaticData.not_readed_ids = 0;
		// Puts back 待定, the address text that some tests wait to see replaced.
		LocationService.setAdress("待定");
		for (String f : new String[] { "Lat", "Lng" }) {
			Field field = LocationService.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field menu = MapDriverContent.class.getDeclaredField("isMenu");
		menu.setAccessible(true);
		menu.set(null, false);
		MapDriverContent.isKaiTong = false;
		MapDriverContent.isGetCity = false;
	}
}
