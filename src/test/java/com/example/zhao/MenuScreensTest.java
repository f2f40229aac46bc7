/*
 * Robolectric tests for the sliding menu's rows and the back key. The main field is set by
 * startMain in each test, and the helpers read the menu and its list from it. Observed row
 * meanings: 0 selects tab 0, 1 opens the market, 2 the talent list, 3 selects tab 3, 4 changes
 * nothing from tab 3, and 5 opens the about screen.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.garrebex.zhao.AboutUsActivity;
import com.garrebex.zhao1.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sliding menu's rows, the screens they open, and the exit key. */
public class MenuScreensTest extends AppTest {

	private MainActivity main;

	private SlidingMenu menu() {
		return (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the menu with the title's more button and taps row position; the menu closes. */
	private void tapMenuRow(int position) {
		main.findViewById(R.id.btn_title_more).performClick();
		tapOpenMenuRow(position);
	}

	private void tapOpenMenuRow(int position) {
		// A tap must find the menu open and leave it closed. list_menu is a plain ListView, so the
		// position is the row index itself.
		assertTrue(menu().isMenuShowing());
		((ListView) main.findViewById(R.id.list_menu)).performItemClick(null, position, 0);
		assertFalse(menu().isMenuShowing());
	}

	/** Runs the screen the menu row started, which must be of class cls. */
	private <T extends Activity> T openFromMenu(int position, Class<T> cls) {
		// Each call starts a fresh MainActivity and replaces main.
		main = startMain();
		tapMenuRow(position);
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The title's back button must finish the screen.
	 */
	private static void assertBackFinishes(Activity a) {
		a.findViewById(R.id.btn_titlechild_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void marketShowsItsTitleThreeTabsAndNoGoods() {
		MarketActivity market = openFromMenu(1, MarketActivity.class);
		assertEquals("用户商城", text(market, R.id.tv_titlechild));
		int[] tabs = { R.id.tv_messageCompany_tab1, R.id.tv_messageCompany_tab2, R.id.tv_messageCompany_tab3 };
		String[] names = { "瓷器", "酱料", "冻品" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(names[i], text(market, tabs[i]));
			assertEquals(View.VISIBLE, market.findViewById(tabs[i]).getVisibility());
		}
		assertEquals("暂无商品....", text(market, R.id.tv_market_noMessage));
		assertBackFinishes(market);
	}

	@Test
	public void talentSaleListsPagesAndOpensTheTappedTalent() {
		TalentSaleActivity sale = openFromMenu(2, TalentSaleActivity.class);
		assertEquals("名厨", text(sale, R.id.tv_titlechild));
		XListView list = (XListView) sale.findViewById(R.id.list_talentSale);
		IntSupplier rows = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		// First page of talents: ten rows.
		waitFor(() -> rows.getAsInt() == 10);
		View footer = sale.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// Page two adds one row, 10 + 1 = 11.
		waitFor(() -> rows.getAsInt() == 11);
		// page 2 of 2 was appended: no more pages to offer
		assertEquals(View.GONE, footer.getVisibility());
		// Refreshing reloads page one only, so the list drops back to ten rows and the footer
		// returns.
		sale.onRefresh();
		waitFor(() -> rows.getAsInt() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// the row under the pull header: row 1 is 李强 (id 2)
		View row = ((HeaderViewListAdapter) list.getAdapter()).getView(2, null, list);
		assertEquals("李强", ((TextView) row.findViewById(R.id.tv_listTalent_name)).getText().toString());
		assertEquals("热菜厨师", ((TextView) row.findViewById(R.id.tv_listTalent_job)).getText().toString());
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(sale).getNextStartedActivity();
		assertEquals(TalentSaleDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The posting's id travels as a String extra.
		assertEquals("2", intent.getStringExtra("id"));

		TalentSaleDetailActivity detail = Robolectric.buildActivity(TalentSaleDetailActivity.class, intent)
				.setup().get();
		// The detail loads after setup returns, so the test waits for the name to be filled in.
		waitFor(() -> text(detail, R.id.tv_talentDetail_name).length() > 0);
		assertEquals("姓　　名: 李强", text(detail, R.id.tv_talentDetail_name));
		assertEquals("职　　位: 热菜厨师", text(detail, R.id.tv_talentDetail_job));
		assertEquals("要求薪资: 5000-8000", text(detail, R.id.tv_talentDetail_price));
		assertEquals("个人简介: 擅长粤菜", text(detail, R.id.tv_talentDetail_introduce));
		assertEquals("推荐电话　\n13711110002", text(detail, R.id.tv_talentDetail_phone));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertBackFinishes(detail);
	}

	@Test
	public void aboutUsSaysWhatTheAppIs() {
		AboutUsActivity about = openFromMenu(5, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_titlechild));
		assertTrue(text(about, R.id.tv_aboutUs).contains("厨师招聘"));
		assertBackFinishes(about);
	}

	@Test
	public void menuKeyOpensMenuWhoseRecruitAndCentreRowsSwitchTabs() {
		main = startMain();
		RadioGroup group = (RadioGroup) main.findViewById(R.id.rdoGrp_main);
		main.mTabHost.setCurrentTab(1);
		// The menu opens without the more button here, so tapOpenMenuRow is used instead of
		// tapMenuRow.
		main.openOptionsMenu(); // what the menu key does
		tapOpenMenuRow(0);
		assertEquals(0, main.mTabHost.getCurrentTab());
		assertEquals(R.id.radB_head, group.getCheckedRadioButtonId());
		tapMenuRow(3);
		assertEquals(3, main.mTabHost.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CenterActivity);
		assertEquals(R.id.radB_join, group.getCheckedRadioButtonId());
		// From tab 3, row 4 neither changes tab nor starts a screen.
		tapMenuRow(4);
		assertEquals(3, main.mTabHost.getCurrentTab());
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	@Test
	public void firstBackPressAsksForASecond() {
		main = startMain();
		// a second press within 5 s would end the process, so only one is pressed
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
