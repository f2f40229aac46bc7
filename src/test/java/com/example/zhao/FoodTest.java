/*
 * Robolectric tests for the recipe tab, run against the stub backend. openRecipes, openDishes and
 * openDish form a chain. Each step clicks a list row, checks which activity the click started,
 * builds that activity from the same intent and waits until its list reaches a known row count
 * (10, 3, then 2). The tests then read row and title texts and use the footer to load more. They
 * also walk next and previous to both ends, and make the server fail during a refresh. startMain,
 * waitFor and refreshing are inherited from AppTest.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.garrebex.zhao1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class FoodTest extends AppTest {

	/**
	 * The XListView's adapter is a HeaderViewListAdapter wrapping the data adapter. Unwrapping it
	 * gives counts and positions without the pull header and footer, so a count of 10 means ten
	 * data rows.
	 */
	static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Works on any view: a row built by getView or a window's decor view.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window through its decor view, so title views outside the content layout
	 * are found too.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** True once ImageLoador has put a fetched picture in the view (no_image is plain 0xCCCCCC). */
	static boolean showsLoadedImage(ImageView view) {
		// Pixel (0,0) is compared with 0xFFCCCCCC, the placeholder's colour with full alpha. A
		// loaded picture whose corner is that same grey would still read as not loaded.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) != 0xFFCCCCCC;
	}

	/** Tab 1 with the cuisines' first page loaded. */
	private FoodActivity openRecipes() {
		MainActivity main = startMain();
		// Picks tab 1 through its radio button, the way a user would. The hosted activity is then
		// read from the LocalActivityManager, which HostShadows answers with the activity it last
		// started or resumed.
		main.findViewById(R.id.radB_knowledge).performClick();
		FoodActivity food = (FoodActivity) main.getLocalActivityManager().getCurrentActivity();
		XListView list = (XListView) food.findViewById(R.id.list_food_root);
		// Ten rows is a full first page of cuisines.
		waitFor(() -> rows(list).getCount() == 10);
		return food;
	}

	/** Clicks row i of the screen's list and runs the activity that the click starts. */
	private <T extends Activity> T open(Activity from, int listId, int i, Class<T> cls) {
		XListView list = (XListView) from.findViewById(listId);
		// Position 0 of an XListView is its pull header, so data row i is at position i + 1; for
		// example, row 0 is clicked as position 1.
		list.performItemClick(null, i + 1, 0);
		// getNextStartedActivity returns the intent the click recorded. The class check fails fast
		// if the row led somewhere else.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from that same intent hands its extras to the new activity; setup runs it
		// through to resumed.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 川菜's dishes, loaded. */
	private FoodChildActivity openDishes() {
		// Row 0 is the first cuisine; its dish list is expected to hold three dishes.
		FoodChildActivity dishes = open(openRecipes(), R.id.list_food_root, 0, FoodChildActivity.class);
		XListView list = (XListView) dishes.findViewById(R.id.list_food_child);
		waitFor(() -> rows(list).getCount() == 3);
		return dishes;
	}

	/** The detail of dish i, loaded with its comments. */
	private FoodDetailActivity openDish(FoodChildActivity dishes, int i) {
		FoodDetailActivity detail = open(dishes, R.id.list_food_child, i, FoodDetailActivity.class);
		XListView comments = (XListView) detail.findViewById(R.id.list_food_coment);
		waitFor(() -> rows(comments).getCount() == 2);
		return detail;
	}

	@Test
	public void cuisinesFillFromTheBackendAndLoadTheSecondPage() {
		FoodActivity food = openRecipes();
		XListView list = (XListView) food.findViewById(R.id.list_food_root);
		// getView on the unwrapped adapter takes data positions, so 0 is the first cuisine.
		assertEquals("川菜", text(rows(list).getView(0, null, list), R.id.tv_food_list));
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Page two adds a single row, 10 + 1 = 11, and the hidden footer then shows there is no
		// page three.
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals("京菜", text(rows(list).getView(10, null, list), R.id.tv_food_list));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void cuisineOpensItsDishesAndADishItsDetailWithComments() {
		FoodChildActivity dishes = openDishes();
		assertEquals("川菜", text(dishes, R.id.tv_titlechild));
		XListView list = (XListView) dishes.findViewById(R.id.list_food_child);
		assertEquals("宫保鸡丁", text(rows(list).getView(0, null, list), R.id.tv_food_list));

		FoodDetailActivity detail = openDish(dishes, 1);
		assertEquals("麻婆豆腐", text(detail, R.id.tv_titlechild));
		assertEquals("豆腐、肉末", text(detail, R.id.tv_fooddetail_orgin));
		assertEquals("烧透勾芡", text(detail, R.id.tv_fooddetail_do));
		waitFor(() -> showsLoadedImage((ImageView) detail.findViewById(R.id.imgV_foodDetails_photo)));
		XListView comments = (XListView) detail.findViewById(R.id.list_food_coment);
		View row = rows(comments).getView(0, null, comments);
		assertEquals("麻辣正宗", text(row, R.id.tv_listfood_content));
		assertEquals("评论者: 老李", text(row, R.id.tv_listfood_name));
		// The waiting dialog shown while loading must be dismissed once everything has arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nextAndPreviousReloadTheNeighbourAndStopAtEitherEnd() {
		// Dish 1 is the middle of three, so one next reaches the last dish and two previous reach
		// the first.
		FoodDetailActivity detail = openDish(openDishes(), 1);
		XListView comments = (XListView) detail.findViewById(R.id.list_food_coment);
		detail.findViewById(R.id.btn_foodDetails_next).performClick();
		// The title and the first comment are awaited separately, so the checks below see the new
		// dish's comments and not the old list.
		waitFor(() -> "回锅肉".equals(text(detail, R.id.tv_titlechild)));
		waitFor(() -> "家常味道".equals(text(rows(comments).getView(0, null, comments),
				R.id.tv_listfood_content)));
		assertEquals("五花肉、蒜苗", text(detail, R.id.tv_fooddetail_orgin));
		assertEquals(2, rows(comments).getCount());
		atEnd(detail, R.id.btn_foodDetails_next, "已经到最后一页了", "回锅肉");

		detail.findViewById(R.id.btn_foodDetails_previous).performClick();
		waitFor(() -> "麻婆豆腐".equals(text(detail, R.id.tv_titlechild)));
		detail.findViewById(R.id.btn_foodDetails_previous).performClick();
		waitFor(() -> "宫保鸡丁".equals(text(detail, R.id.tv_titlechild)));
		waitFor(() -> "很好吃".equals(text(rows(comments).getView(0, null, comments),
				R.id.tv_listfood_content)));
		// Both ends are checked: index 2 with next, then index 0 with previous.
		atEnd(detail, R.id.btn_foodDetails_previous, "已经到第一页了", "宫保鸡丁");
		// after the stop, the other way still moves on from the end dish
		detail.findViewById(R.id.btn_foodDetails_next).performClick();
		waitFor(() -> "麻婆豆腐".equals(text(detail, R.id.tv_titlechild)));
	}

	@Test
	public void aFailedRefreshOfTheDishEndsTheRefreshAndKeepsTheDish() {
		FoodDetailActivity detail = openDish(openDishes(), 1);
		XListView comments = (XListView) detail.findViewById(R.id.list_food_coment);
		StubServer.setFailing(true);
		// setRefreshing puts the list into its pulled state; onRefresh then starts the reload
		// directly. The wait ends only if the failure path also ends the refresh.
		comments.setRefreshing();
		detail.onRefresh();
		waitFor(() -> !refreshing(comments));
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("麻婆豆腐", text(detail, R.id.tv_titlechild));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** At an end the button only toasts: no waiting dialog (no request), the dish stays. */
	private void atEnd(FoodDetailActivity detail, int button, String toast, String dish) {
		// Waits for any earlier dialog to close, so that before holds the last dialog shown.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(button).performClick();
		// Runs the main looper's posted work before counting, so a toast or dialog shown later in
		// that work is included.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one more toast must appear. assertSame then shows no new waiting dialog was
		// created, which a new request would have done.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(dish, text(detail, R.id.tv_titlechild));
	}
}
