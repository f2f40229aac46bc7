/*
 * Robolectric tests for tab 0's postings list, run against the stub backend. Listed ids are read
 * from the activity's private infos list: order keeps the list order, and ids sorts and joins them
 * for order-free checks. Helpers open filter popups and tap rows by label, load more through the
 * footer, and search through the title's dialog. The tests cover paging with and without login,
 * each filter, the auto-sliding ad pager, an empty ad reply, a failing refresh and key search.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhao.dao.UserDao;
import com.example.zhao.entity.MessageList;
import com.example.zhao.jazzviewpager.JazzyViewPager;
import com.example.zhao.ui.common.MpopurWindow;
import com.garrebex.zhao1.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Tab 0, the postings: list, paging, filters, ads and key search. */
public class MessageActivityTest extends AppTest {
	/**
	 * Page one's ids, sorted; the list itself shows them as 1,4,2,7,10,3,11,5,12,8.
	 */
	static final String PAGE1 = "1,2,3,4,5,7,8,10,11,12";

	MainActivity main;
	MessageActivity msg;

	private void open() {
		main = startMain();
		msg = (MessageActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> ids().equals(PAGE1));
	}

	/** The listed postings' ids, in order. */
	private String order() {
		ArrayList<MessageList> infos = ReflectionHelpers.getField(msg, "infos");
		StringBuilder b = new StringBuilder();
		for (MessageList m : infos) {
			// Joins ids with commas; an empty list gives "".
			b.append(b.length() == 0 ? "" : ",").append(m.getId());
		}
		return b.toString();
	}

	/** The listed postings' ids, sorted. */
	private String ids() {
		// A TreeSet sorts the ids numerically and drops duplicates.
		TreeSet<Integer> s = new TreeSet<>();
		for (String id : order().split(",")) {
			// Splitting "" yields one empty string, which this skips, so an empty list gives "".
			if (!id.isEmpty()) {
				s.add(Integer.valueOf(id));
			}
		}
		// Strips the brackets and spaces from the TreeSet's text, for example [1, 4, 12] becomes
		// 1,4,12.
		return s.toString().replaceAll("[\\[\\] ]", "");
	}

	private void loadMore() {
		msg.xListView.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Opens a filter popup by its button (or takes the city popup when 0) and taps a row. */
	private void pick(int button, String label) {
		// Button 0 means no click: the city popup appears after a province is picked in the area
		// popup.
		if (button != 0) {
			msg.findViewById(button).performClick();
		}
		final MpopurWindow w = ReflectionHelpers.getField(msg, button == 0 ? "cityPopurWindow" : "mpopurWindow");
		// The one-element array carries the ListView out of the lambda, which can only capture
		// effectively final locals.
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			PopupWindow p = w.mPopupWindow;
			list[0] = p == null ? null : (ListView) p.getContentView().findViewById(R.id.list_popurWindow);
			// More than one row means the popup's choices have arrived, beyond a lone first row.
			return p != null && p.isShowing() && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
		});
		ListAdapter a = list[0].getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			TextView row = a.getView(i, null, list[0]).findViewById(R.id.tv_dropdown);
			if (row.getText().toString().equals(label)) {
				// The tap goes to the row's TextView, not through the ListView's item click.
				row.performClick();
				return;
			}
		}
		// An unknown label fails the test instead of passing silently.
		throw new AssertionError("no row " + label);
	}

	private void pickAndWait(int button, String label, String expected) {
		pick(button, label);
		waitFor(() -> ids().equals(expected));
	}

	@Test
	public void listShowsPageOneAndLoadMoreAppendsPageTwoWhenLoggedIn() {
		open();
		assertEquals("1,4,2,7,10,3,11,5,12,8", order());
		main.findViewById(R.id.radB_join).performClick();
		CenterActivity center = (CenterActivity) main.getLocalActivityManager().getCurrentActivity();
		((EditText) center.findViewById(R.id.edt_login_tel)).setText("13800000001");
		((EditText) center.findViewById(R.id.edt_login_pwd)).setText("123456");
		center.findViewById(R.id.btn_login).performClick();
		waitFor(() -> UserDao.getValue("logining").equals("true"));
		main.findViewById(R.id.radB_head).performClick();
		loadMore();
		// Page two appends 6,13,14,9, giving 14 rows, and the hidden footer shows there is no page
		// three.
		waitFor(() -> order().equals("1,4,2,7,10,3,11,5,12,8,6,13,14,9"));
		assertEquals(View.GONE, msg.findViewById(R.id.xlistview_footer_content).getVisibility());
		msg.onRefresh();
		// A refresh keeps only page one, in its server order.
		waitFor(() -> order().equals("1,4,2,7,10,3,11,5,12,8"));
		assertEquals(View.VISIBLE, msg.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void loadMoreLoggedOutShowsTheLoginAlertWhoseConfirmOpensTheCentre() {
		open();
		loadMore();
		// Logged out, load more adds nothing; the alert is the latest dialog, and its confirm
		// button switches to tab 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAGE1, ids());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		assertEquals(3, main.mTabHost.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CenterActivity);
	}

	@Test
	public void eachFilterNarrowsTheListAndNoLimitClearsIt() {
		open();
		pickAndWait(R.id.btn_tab_top1, "个人", "4,5,6,10,11,12,14");
		pickAndWait(R.id.btn_tab_top1, "企业", "1,2,3,7,8,9,13");
		pickAndWait(R.id.btn_tab_top1, "不限", PAGE1);
		pick(R.id.btn_tab_top2, "四川");
		// A province with city no limit gives the province's postings; picking a city narrows them
		// further, from 1,4,12 to 1,12.
		pickAndWait(0, "不限", "1,4,12");
		// The city popup is closed after each pick, so the province is picked again to reopen it.
		pick(R.id.btn_tab_top2, "四川");
		pickAndWait(0, "成都", "1,12");
		pickAndWait(R.id.btn_tab_top2, "不限", PAGE1);
		pickAndWait(R.id.btn_tab_top3, "厨师长", "1,9,11");
		pickAndWait(R.id.btn_tab_top3, "不限", PAGE1);
		pickAndWait(R.id.btn_tab_top4, "面议", "9,14");
		pickAndWait(R.id.btn_tab_top4, "不限", PAGE1);
		pickAndWait(R.id.btn_tab_top5, "川菜", "1,4,7,12");
		pickAndWait(R.id.btn_tab_top5, "不限", PAGE1);
	}

	@Test
	public void adsArriveAndThePagerSlidesByItself() {
		open();
		final JazzyViewPager pager = msg.findViewById(R.id.viewpager_head);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.tv_indicate).getVisibility());
		assertEquals(0, pager.getCurrentItem());
		int[] expected = { 1, 2, 0, 1 };
		for (int i = 0; i < expected.length; i++) {
			// Three ads: the first slide comes after 5000 ms and each later one every 2000 ms. The
			// page wraps from 2 back to 0, giving 1, 2, 0, 1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 5000 : 2000));
			assertEquals(expected[i], pager.getCurrentItem());
		}
	}

	@Test
	public void anAdReplyWithoutAdsKeepsOneEmptyPage() {
		open();
		final JazzyViewPager pager = msg.findViewById(R.id.viewpager_head);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		Bundle reply = new Bundle();
		reply.putInt("code", 0);
		reply.putString("data", "[]");
		// handleAd is called directly with code 0 and an empty data array. The pager drops to a
		// single page and the page indicator is hidden.
		msg.handleAd(reply);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, msg.findViewById(R.id.tv_indicate).getVisibility());
	}

	@Test
	public void aFailingServerEndsTheRefreshWithTheFailureTextAndKeepsTheList() {
		open();
		StubServer.setFailing(true);
		// Puts the list into its pulled state before reloading, as a pull would, so the wait
		// checks that failure ends the refresh.
		msg.xListView.setRefreshing();
		msg.onRefresh();
		waitFor(() -> !refreshing(msg.xListView));
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE1, ids());
	}

	/** Searches by the title's search dialog and waits for the reply. */
	private void search(String key) {
		main.findViewById(R.id.btn_title_search).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_search)).setText(key);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
		// The dialog closing marks the reply as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchListsOnlyMatchingPostingsOrSaysNothingFound() {
		open();
		search("京味楼");
		assertEquals("7,8,9,13", ids());
		search("火锅");
		assertEquals("找不到数据", ShadowToast.getTextOfLatestToast());
		// A search with no match empties the list as well as showing the toast.
		assertEquals("", ids());
	}

	@Test
	public void loadMoreAfterAKeySearchPagesTheSearch() {
		// The login flag is stored beforehand, so load more is not stopped by the login alert.
		UserDao.saveValue("logining", "true");
		open();
		search("0");
		loadMore();
		// Only 6 and 13 are appended, against 6,13,14,9 for unfiltered paging, so the second page
		// comes from the search and not from the full list.
		waitFor(() -> order().equals("1,4,2,7,10,3,11,5,12,8,6,13"));
		assertEquals(View.GONE, msg.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
