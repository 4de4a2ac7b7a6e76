/*
 * Checks the history and favorites screens against rows in the app database. Visits come from
 * opening DetailActivity (dated now) or from direct inserts into TABLE_VISIT (dated whole days
 * back). Favorites come from the detail's fav button or from FavoritesLogic.add. The helpers
 * render each adapter row with getView and read one TextView, so assertions follow what the
 * adapters bind. FooterActivit, FooterHisActivit and FooterActivit1 list visits; FavoritesActivit,
 * FavActivit and FavoritesActivit1 list favorites, the last one as a waterfall that is filled in
 * as pictures arrive.
 */
package com.selmezo.eat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ExpandableListActivity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.Host;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.logic.VisitInfoLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryFavoritesTest {

	private Application app;

	@Before
	public void setUp() {
		app = Host.prepare();
	}

	/** Opens the shop's detail as a user does (visit recorded), and taps its favorite button. */
	private void open(String id, String name, boolean fav) {
		AiBiz s = new AiBiz();
		s.setId(id);
		s.setName(name);
		s.setLng("116.3162");
		s.setLat("39.9836");
		// The picture URL is built from the id, so every shop opened here has a picture, unlike
		// the rows that visit inserts.
		s.setImgUrl("http://img.example/shop/" + id + ".png");
		// Only the item and city extras are passed; the visit is still recorded on start.
		Activity d = Host.start(new Intent(app, DetailActivity.class).putExtra("item", s).putExtra("city", "北京"));
		if (fav)
			d.findViewById(R.id.fav).performClick();
	}

	/** A visit of an earlier day, which the screens can't make. */
	private void visit(String id, String name, int daysAgo) {
		ContentValues v = new ContentValues();
		v.put("shop_id", id);
		v.put("shop_name", name);
		v.put("lng", "116.3162");
		v.put("lat", "39.9836");
		// No img_url column is written, so these rows carry no picture.
		v.put("visit_time", String.valueOf(day(daysAgo).getTime()));
		BasicSQLiteOpenHelper.getInstance(app).getWritableDatabase().insert(BasicSQLiteOpenHelper.TABLE_VISIT, null, v);
	}

	private static Date day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Calendar arithmetic keeps the time of day, so daysAgo 1 gives yesterday's date at the
		// current clock time.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTime();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> names(AdapterView<?> list, int id) {
		// Each row is built fresh with a null convertView, so no recycled view can affect the text
		// read; order follows adapter position.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), id));
		return names;
	}

	private ListView list(Class<?> screen) {
		// Callers pass only ListActivity subclasses, which makes the cast hold.
		return ((ListActivity) Host.start(new Intent(app, screen))).getListView();
	}

	@Test
	public void historyListsVisitsNewestFirstWithDayHeadersAndOpensDetail() {
		visit("bj006", "京味烤鸭店", 3);
		visit("bj004", "快味简餐", 1);
		open("bj001", "蜀香川菜馆", false);
		open("bj002", "老城涮肉", false);
		// Every shop lies 0.0002 degrees of longitude from here. At about 40 degrees of latitude
		// that is roughly 17 m, which the row shows as 0.02公里.
		EatApp.mLat = 39.9836;
		EatApp.mLng = 116.3164;
		ListView lv = list(FooterActivit.class);
		// Newest first: today's two detail visits with the last opened on top, then yesterday's
		// row, then the row from three days back.
		assertEquals(Arrays.asList("老城涮肉", "蜀香川菜馆", "快味简餐", "京味烤鸭店"), names(lv, R.id.name));
		// Only the first row of each day shows a header: 今天, 昨天, or month and day for older days;
		// null marks today's second row, whose header is hidden.
		String[] headers = { "今天", null, "昨天", new SimpleDateFormat("MM月dd日").format(day(3)) };
		int[] ago = { 0, 0, 1, 3 };
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals("0.02公里", text(row, R.id.tvDistance));
			assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.layoutDate).getVisibility());
			if (headers[i] != null) {
				assertEquals(headers[i], text(row, R.id.tvDate));
				// The weekday line is that day's weekday name in Chinese.
				assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(day(ago[i])), text(row, R.id.tvWeek));
			}
		}
		// Position 2 is yesterday's 快味简餐; the started intent is opened to check the detail it
		// leads to.
		lv.performItemClick(null, 2, 2);
		Activity d = Host.start(Host.nextActivity());
		assertEquals("快味简餐", text(d.getWindow().getDecorView(), R.id.info));
		// The shop rebuilt from this history row has no work time, so that line is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.worktime).getVisibility());
		// Four rows before plus one: 快味简餐 had only yesterday's visit, so reopening it today adds a
		// row.
		assertEquals(5, new VisitInfoLogic(BasicSQLiteOpenHelper.getInstance(app)).getAllVisitInfo().size());
	}

	@Test
	public void historyEmptyUnlocatedAndOffline() {
		// With no visits stored, the screen shows its not-exist view.
		assertEquals(View.VISIBLE, Host.start(new Intent(app, FooterActivit.class))
				.findViewById(R.id.footer_item_not_exit).getVisibility());
		open("bj001", "蜀香川菜馆", false);
		ListView lv = list(FooterActivit.class);
		// No position is set in this test, so the distance reads 未知.
		assertEquals("未知", text(lv.getAdapter().getView(0, null, lv), R.id.tvDistance));
		// Removing the active network makes the row click toast net_fail and start nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		lv.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextActivity());
	}

	@Test
	public void olderHistoryScreensFileVisitsUnderTheirDay() {
		visit("bj006", "京味烤鸭店", 3);
		visit("bj004", "快味简餐", 1);
		open("bj001", "蜀香川菜馆", false);
		open("bj002", "老城涮肉", false);
		// FooterHisActivit puts the visits into one expandable group per day, newest day first.
		ExpandableListView ex = ((ExpandableListActivity) Host.start(new Intent(app, FooterHisActivit.class)))
				.getExpandableListView();
		ExpandableListAdapter ea = ex.getExpandableListAdapter();
		List<List<String>> groups = new ArrayList<List<String>>();
		for (int g = 0; g < ea.getGroupCount(); g++) {
			groups.add(new ArrayList<String>());
			for (int c = 0; c < ea.getChildrenCount(g); c++)
				groups.get(g).add(text(ea.getChildView(g, c, false, null, ex), R.id.name));
			// Groups are expanded so that the flat positions used below count their children.
			ex.expandGroup(g);
		}
		assertEquals(Arrays.asList(Arrays.asList("老城涮肉", "蜀香川菜馆"), Arrays.asList("快味简餐"),
				Arrays.asList("京味烤鸭店")), groups);
		// a row that shows a visit without a picture again shows the default one, not the row's last picture
		View row = ea.getChildView(0, 0, false, null, ex);
		Host.settle();
		ImageView img = (ImageView) row.findViewById(R.id.img);
		assertNotEquals(R.drawable.default_img, shadowOf(img.getDrawable()).getCreatedFromResId());
		// Rebinding the same view to 京味烤鸭店, a row without img_url, must put default_img back.
		ea.getChildView(2, 0, false, row, ex);
		Host.settle();
		assertEquals(R.drawable.default_img, shadowOf(img.getDrawable()).getCreatedFromResId());
		// flat positions: today, its two visits, yesterday, its visit
		ex.performItemClick(ea.getChildView(1, 0, true, null, ex), 4, 0);
		// Flat position 4 is yesterday's only child, 快味简餐 with id bj004.
		Intent in = Host.nextActivity();
		assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("bj004", ((AiBiz) in.getSerializableExtra("item")).getId());
		ListView lv = list(FooterActivit1.class);
		View header = lv.getAdapter().getView(0, null, lv).findViewById(R.id.header_img);
		assertEquals(View.VISIBLE, header.getVisibility());
		// Comparing constant states checks which drawable resource is used, not which instance.
		assertSame(app.getDrawable(R.drawable.head_today_bg).getConstantState(), header.getBackground().getConstantState());
		// The second row is on the same day, so its header image is hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.header_img).getVisibility());
	}

	@Test
	public void favoritesGroupedByDayWithWeekdayOpenDetail() {
		Favorites old = new Favorites();
		old.setId("bj006");
		old.setName("京味烤鸭店");
		// favTime is stored as yyyyMMdd text, an older day than today's favorites.
		old.setFavTime("20240301");
		new FavoritesLogic(BasicSQLiteOpenHelper.getInstance(app)).add(old);
		open("bj001", "蜀香川菜馆", true);
		open("bj002", "老城涮肉", true);
		ListView lv = list(FavoritesActivit.class);
		// One row per favorite day: today's and the older stored day.
		assertEquals(2, lv.getAdapter().getCount());
		View today = lv.getAdapter().getView(0, null, lv);
		assertEquals(new SimpleDateFormat("dd日").format(new Date()), text(today, R.id.day));
		assertEquals(new SimpleDateFormat("MM月").format(new Date()), text(today, R.id.month));
		assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()), text(today, R.id.week));
		// Each day row holds a photoview grid of that day's favorites, newest first.
		assertEquals(Arrays.asList("老城涮肉", "蜀香川菜馆"), names((AdapterView<?>) today.findViewById(R.id.photoview), R.id.share_name));
		View older = lv.getAdapter().getView(1, null, lv);
		// The older day is shown split into day, month and Chinese weekday.
		assertEquals("01日 03月 星期五", text(older, R.id.day) + " " + text(older, R.id.month) + " " + text(older, R.id.week));
		AdapterView<?> grid = (AdapterView<?>) older.findViewById(R.id.photoview);
		assertEquals(Arrays.asList("京味烤鸭店"), names(grid, R.id.share_name));
		// A grid tap opens the detail with the favorite's id.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent in = Host.nextActivity();
		assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("bj006", ((AiBiz) in.getSerializableExtra("item")).getId());
	}

	@Test
	public void olderScreensShowStoredFavoritesAndVisits() {
		open("bj001", "蜀香川菜馆", true);
		open("bj002", "老城涮肉", true);
		List<String> both = Arrays.asList("老城涮肉", "蜀香川菜馆");
		assertEquals(both, names((AdapterView<?>) Host.start(new Intent(app, FavActivit.class))
				.findViewById(R.id.grid_view), R.id.share_name));
		assertEquals(both, names(list(FooterActivit1.class), R.id.name));
		ExpandableListView ex = ((ExpandableListActivity) Host.start(new Intent(app, FooterHisActivit.class)))
				.getExpandableListView();
		ExpandableListAdapter ea = ex.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < ea.getGroupCount(); g++)
			for (int c = 0; c < ea.getChildrenCount(g); c++)
				groups.add(text(ea.getChildView(g, c, false, null, ex), R.id.name));
		assertEquals(both, groups);
		List<String> flow = flow(Host.start(new Intent(app, FavoritesActivit1.class)), 2);
		// The waterfall places shops as their pictures arrive, so only size and membership are
		// checked, not order.
		assertTrue(flow.toString(), flow.size() == 2 && flow.containsAll(both));
	}

	/**
	 * The waterfall's names once at least n are placed (each as its picture arrives), and a moment
	 * longer for any that follow.
	 */
	private static List<String> flow(Activity waterfall, int n) {
		// The container holds one ViewGroup per column, so names are read column by column, not in
		// arrival order.
		ViewGroup columns = (ViewGroup) waterfall.findViewById(R.id.waterfall_container);
		List<String> flow = new ArrayList<String>();
		// The loop polls for up to 10 s and rebuilds the list on each pass; once n names are
		// present, the deadline shrinks to 300 ms from that moment so that late arrivals are still
		// counted.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Host.settle();
			flow.clear();
			for (int c = 0; c < columns.getChildCount(); c++)
				for (int i = 0; i < ((ViewGroup) columns.getChildAt(c)).getChildCount(); i++)
					flow.add(text(((ViewGroup) columns.getChildAt(c)).getChildAt(i), R.id.share_name));
			if (flow.size() >= n)
				end = Math.min(end, System.currentTimeMillis() + 300);
		}
		return flow;
	}

	@Test
	public void waterfallShowsOnePageThenTheRestAtTheBottom() {
		FavoritesLogic logic = new FavoritesLogic(BasicSQLiteOpenHelper.getInstance(app));
		List<String> all = new ArrayList<String>();
		// Forty favorites, all dated today, so they form one day.
		for (int i = 0; i < 40; i++) {
			Favorites f = new Favorites();
			f.setId("f" + i);
			f.setName("店" + i);
			f.setFavTime(new SimpleDateFormat("yyyyMMdd").format(new Date()));
			logic.add(f);
			all.add(f.getName());
		}
		Activity a = Host.start(new Intent(app, FavoritesActivit1.class));
		// The first page places 30 of them.
		assertEquals(30, flow(a, 30).size());
		View scroll = a.findViewById(R.id.waterfall_scroll);
		// Each pass waits a second, then scrolls to the container's full height. The first pass
		// loads the last 10; the second checks that another bottom scroll still leaves exactly 40.
		for (int bottom = 0; bottom < 2; bottom++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			scroll.scrollTo(0, a.findViewById(R.id.waterfall_container).getHeight());
			List<String> flow = flow(a, 40);
			assertEquals(40, flow.size());
			assertTrue(flow.containsAll(all));
		}
	}
}
