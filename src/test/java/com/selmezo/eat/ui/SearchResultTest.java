/*
 * Covers the search result screens. SearchResultGroup hosts the list (SearchResActivity under
 * local id "search") and the map (SearchResultMapActivity under "search_map") in a flipper;
 * SearchResultActivity is the paged list. setUp sets the static shake and order flags and EatApp's
 * location fields before each test. tearDown restores the eat.stub.shops property, which one test
 * points at a temporary JSON file of shops. Results are passed in the "res" extra with only id and
 * name, so a row tap must look the shop up before opening the detail.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private Application mApp;
	private Sensor mSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * The property's value before the test, so tearDown can put it back or clear it.
	 */
	private String mShops = System.getProperty("eat.stub.shops");

	@Before
	public void setUp() {
		mApp = Host.prepare();
		shadowOf(mApp.getSystemService(SensorManager.class)).addSensor(mSensor);
		// These statics persist between tests in the same JVM, so each test sets both to true
		// again.
		SearchResActivity.shakeflag = true;
		SearchResultGroup.orderflag = true;
		EatApp.mLocation = new BDLocation(39.9836, 116.3164);
		EatApp.mLat = 39.9836;
		EatApp.mLng = 116.3164;
		EatApp.mCity = "北京";
		EatApp.mArea = "海淀区中关村大街27号";
	}

	@After
	public void tearDown() {
		if (mShops == null)
			System.clearProperty("eat.stub.shops");
		else
			System.setProperty("eat.stub.shops", mShops);
	}

	/** Results as a search hands them on: only id and name, as the list needs. */
	private Intent results(Class<?> screen, String condition, String... shops) {
		ArrayList<AiBiz> res = new ArrayList<AiBiz>();
		// Reads shops as id and name pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// the last pair.
		for (int i = 0; i < shops.length; i += 2) {
			AiBiz b = new AiBiz();
			b.setId(shops[i]);
			b.setName(shops[i + 1]);
			res.add(b);
		}
		return new Intent(mApp, screen).putExtra("condition", condition).putExtra("res", res);
	}

	private static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Items that are not AiBiz are skipped, so only shop names count.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof AiBiz)
				names.add(((AiBiz) list.getItemAtPosition(i)).getName());
		return names.toString();
	}

	private static void tapRow(ListView list, int row) {
		// populateItems lays out the rows so the click has a view to act on.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		Host.settle();
	}

	private void shake() {
		// Readings with x 0, then 20, make one shake.
		for (float x : new float[] { 0, 20 })
			shadowOf(mApp.getSystemService(SensorManager.class)).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(mSensor).setValues(new float[] { x, 0, 0 }).build());
	}

	private static AiBiz item(Intent detail) {
		// Fails unless the intent targets DetailActivity before the item is read.
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		return (AiBiz) detail.getSerializableExtra("item");
	}

	/** the list looks a row up into the detail, a shake re-searches it, the title flips to the map. */
	@Test
	public void listOpensDetailShakeResearchesAndFlipsToMap() throws Exception {
		// The group hosts the list as a local activity under "search".
		Activity group = Host.start(results(SearchResultGroup.class, "川菜", "bj001", "蜀香川菜馆"));
		SearchResActivity list = (SearchResActivity) ((SearchResultGroup) group).getLocalActivityManager()
				.getActivity("search");
		assertEquals("[蜀香川菜馆]", names(list.getListView()));
		tapRow(list.getListView(), 0);
		// The list passed only id and name; the detail intent has the address, so the tap looked
		// the shop up.
		assertEquals("海淀区中关村大街27号", item(Host.nextActivity()).getAddr());
		((EditText) list.findViewById(R.id.search)).setText("火锅");
		// The shake searches again with the box's 火锅, and its result replaces the list.
		shake();
		Host.settle();
		assertEquals("[老城涮肉]", names(list.getListView()));
		Button right = (Button) group.findViewById(R.id.title_bt_right);
		right.performClick();
		// Idling 1.5 s lets the flip finish, so the flipper shows child 1 and the button reads 列表.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, ((ViewFlipper) group.findViewById(R.tab.content)).getDisplayedChild());
		assertEquals("列表", right.getText().toString());
		SearchResultMapActivity map = (SearchResultMapActivity) ((SearchResultGroup) group).getLocalActivityManager()
				.getActivity("search_map");
		// One marker for the one shop of the search.
		assertEquals(1, ((ItemizedOverlay<?>) map.mMapView.getOverlays().get(0)).size());
	}

	/** A shake within a second of the last accepted one starts no search. */
	@Test
	public void shakeWithinASecondIsIgnored() throws Exception {
		SearchResActivity a = (SearchResActivity) Host.start(results(SearchResActivity.class, "", "bj001", "蜀香川菜馆"));
		EditText box = (EditText) a.findViewById(R.id.search);
		box.setText("火锅");
		shake();
		box.setText("川菜");
		// This shake comes within a second of the first, so only one progress dialog is shown and
		// the list keeps the 火锅 result.
		shake();
		Host.settle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("[老城涮肉]", names(a.getListView()));
		// Sleeping 1.1 s of real time passes the one-second window, so the next shake searches 川菜.
		Thread.sleep(1100);
		shake();
		Host.settle();
		assertEquals("[蜀香川菜馆]", names(a.getListView()));
	}

	/** A detail lookup for an id the directory does not know says nothing was found. */
	@Test
	public void unknownShopSaysNothingFound() {
		SearchResActivity a = (SearchResActivity) Host.start(results(SearchResActivity.class, "", "zz999", "已关门"));
		// zz999 is not a shop the lookup finds, so the tap toasts and no detail starts.
		tapRow(a.getListView(), 0);
		assertEquals("没有为您找到合适的美食。", ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextActivity());
	}

	/** Taps the map at the point, just above it, as a finger does. */
	private static void tap(MapView map, Point at) {
		long now = SystemClock.uptimeMillis();
		// Both events sit 5 px above the point, with UP 50 ms after DOWN.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
	}

	/**
	 * Markers only for shops with coordinates; a marker tap fills the popup, with the shop's picture
	 * only if it has one, and the popup opens the detail.
	 */
	@Test
	public void markersOnlyWithCoordinatesAndPopupOpensDetail() throws Exception {
		JSONArray shops = new JSONArray();
		// x1 has empty coordinates, x2 has coordinates and a picture, and x3 has coordinates but
		// an empty img_url.
		for (String[] s : new String[][] { { "x1", "", "", "x1" }, { "x2", "116.3162", "39.9836", "x2" },
				{ "x3", "116.3190", "39.9836", "" } }) {
			JSONObject shop = new JSONObject();
			for (String k : Arrays.asList("id", "name", "addr", "tel", "cate", "rate", "cost", "desc"))
				shop.put(k, s[0]);
			// city 北京 matches the intent's city extra.
			shops.put(shop.put("city", "北京").put("top", "美食").put("lng", s[1]).put("lat", s[2]).put("img_url", s[3]));
		}
		File data = mTmp.newFile("shops.json");
		// The file holds an empty areas object and the shops array.
		Files.write(data.toPath(), new JSONObject().put("areas", new JSONObject()).put("shops", shops).toString().getBytes("UTF-8"));
		System.setProperty("eat.stub.shops", data.getPath());
		SearchResultMapActivity a = (SearchResultMapActivity) Host.start(new Intent(mApp, SearchResultMapActivity.class)
				.putExtra("city", "北京").putExtra("area", "海淀区"));
		MapView map = a.mMapView;
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		// x1 gets no marker, which leaves two.
		assertEquals(2, markers.size());
		// Marker 0 is x2; its geo point is converted to screen pixels to find the tap point.
		tap(map, map.getProjection().toPixels(markers.getItem(0).getPoint(), null));
		View pop = a.mPopView;
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("x2", ((TextView) pop.findViewById(R.id.map_name)).getText().toString());
		assertEquals(View.VISIBLE, pop.findViewById(R.id.image).getVisibility());
		// A tap at (5, 5), away from both markers, hides the popup.
		tap(map, new Point(5, 5));
		assertEquals(View.GONE, pop.getVisibility());
		tap(map, map.getProjection().toPixels(markers.getItem(1).getPoint(), null));
		assertEquals("x3", ((TextView) pop.findViewById(R.id.map_name)).getText().toString());
		// x3 has no picture, so the popup's image view is hidden.
		assertEquals(View.GONE, pop.findViewById(R.id.image).getVisibility());
		// Clicking the popup's pop_lay opens the detail of the last tapped shop, x3.
		pop.findViewById(R.id.pop_lay).performClick();
		assertEquals("x3", item(Host.nextActivity()).getName());
	}

	/** the paged list shows the search's shops with pictures; a row opens the detail. */
	@Test
	public void pagedListShowsShopsAndRowOpensDetail() {
		SearchResultActivity a = (SearchResultActivity) Host.start(new Intent(mApp, SearchResultActivity.class)
				.putExtra("condition", "").putExtra("city", "北京").putExtra("area", "海淀区中关村大街27号"));
		// With condition "" the search returns these two shops in this order.
		assertEquals("[蜀香川菜馆, 老城涮肉]", names(a.getListView()));
		tapRow(a.getListView(), 1);
		assertEquals("老城涮肉", item(Host.nextActivity()).getName());
	}

	/** The paged list searches anew on a shake only while in front; a search without shops empties it. */
	@Test
	public void pagedListShakesOnlyInFrontAndAnEmptySearchEmptiesIt() {
		// Built through a controller so the test can pause and resume it.
		ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(mApp, SearchResultActivity.class).putExtra("condition", "").putExtra("city", "北京")
						.putExtra("area", "海淀区中关村大街27号")).setup();
		Host.settle();
		SearchResultActivity a = c.get();
		EditText box = (EditText) a.findViewById(R.id.search);
		box.setText("火锅");
		c.pause();
		// While paused, the shake changes nothing.
		shake();
		Host.settle();
		assertEquals("[蜀香川菜馆, 老城涮肉]", names(a.getListView()));
		c.resume();
		box.setText("没有这道菜");
		// Once resumed, a query with no shops empties the list and shows item_not_exit.
		shake();
		Host.settle();
		assertEquals("[]", names(a.getListView()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.item_not_exit).getVisibility());
	}
}
