/*
 * Robolectric tests for MainActivity. They check that the four bottom radio buttons and the
 * TabHost stay in step in both directions, and that the title's more button opens and closes the
 * sliding menu.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garrebex.zhao1.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void radioButtonsAndTabsFollowEachOther() {
		MainActivity main = startMain();
		// Tab 0, the postings screen, is shown right after start.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MessageActivity);
		int[] buttons = { R.id.radB_head, R.id.radB_knowledge, R.id.radB_personal, R.id.radB_join };
		Class<?>[] screens = { MessageActivity.class, FoodActivity.class, NewsActivity.class,
				CenterActivity.class };
		// Going from the last button down to the first means every click changes tab, including
		// the final one back to tab 0. Only tab 0 shows the search button.
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(i, main.mTabHost.getCurrentTab());
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE,
					main.findViewById(R.id.btn_title_search).getVisibility());
		}
		RadioGroup group = (RadioGroup) main.findViewById(R.id.rdoGrp_main);
		// The reverse direction: changing tab in code must check the matching radio button.
		for (int i = 0; i < buttons.length; i++) {
			main.mTabHost.setCurrentTab(i);
			assertEquals(buttons[i], group.getCheckedRadioButtonId());
		}
	}

	@Test
	public void moreButtonTogglesTheSlidingMenu() {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.list_menu);
		// Six menu rows; row 5 is the about page.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("关于我们", list.getAdapter().getItem(5));
		SlidingMenu menu = findMenu(main.findViewById(android.R.id.content));
		assertFalse(menu.isMenuShowing());
		main.findViewById(R.id.btn_title_more).performClick();
		assertTrue(menu.isMenuShowing());
		main.findViewById(R.id.btn_title_more).performClick();
		assertFalse(menu.isMenuShowing());
	}

	private SlidingMenu findMenu(View content) {
		// Relies on the sliding menu being the first child of the content frame; any other layout
		// fails here with ClassCastException.
		return (SlidingMenu) ((android.view.ViewGroup) content).getChildAt(0);
	}
}
