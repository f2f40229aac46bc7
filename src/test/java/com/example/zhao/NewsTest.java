/*
 * Checks the news tab and the news detail screen. openNews switches to the tab and waits for the
 * first page of 10 rows, and openFirst then opens row 0's detail and waits until its HTML has been
 * handed to the WebView. The tests check paging through the list footer, the page built from the
 * asset head and the detail content, and that comments load only after the page reports it has
 * finished. The last test calls the JavaScript interface registered as "showController" directly,
 * as the page's script would, and checks the image dialog that it opens.
 */
package com.example.zhao;

import static com.example.zhao.FoodTest.rows;
import static com.example.zhao.FoodTest.showsLoadedImage;
import static com.example.zhao.FoodTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.zhao.XListview.XListView;
import com.garrebex.zhao1.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class NewsTest extends AppTest {

	/** Tab 2 with the news' first page loaded. */
	private NewsActivity openNews() {
		MainActivity main = startMain();
		// Clicking this radio button makes NewsActivity the tab host's current activity.
		main.findViewById(R.id.radB_personal).performClick();
		NewsActivity news = (NewsActivity) main.getLocalActivityManager().getCurrentActivity();
		XListView list = (XListView) news.findViewById(R.id.list_news);
		// 10 rows is one full page, so the first load is complete.
		waitFor(() -> rows(list).getCount() == 10);
		return news;
	}

	/** Row 0 (news 1) opened, its detail loaded into the WebView. */
	private NewsDetailActivity openFirst() {
		NewsActivity news = openNews();
		((XListView) news.findViewById(R.id.list_news)).performItemClick(null, 1, 0);
		// The detail intent is taken from the news activity's shadow, because that activity
		// started it.
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent)
				.setup().get();
		WebView web = (WebView) detail.findViewById(R.id.web_news);
		// The helper returns only once loadDataWithBaseURL has been called on the WebView.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return detail;
	}

	@Test
	public void newsListFillsFromTheBackendAndLoadsTheSecondPage() {
		XListView list = (XListView) openNews().findViewById(R.id.list_news);
		View row = rows(list).getView(0, null, list);
		assertEquals("成都举办川菜美食节", text(row, R.id.tv_listnew_root_job));
		assertEquals("2015-03-20", text(row, R.id.tv_listnew_root_time));
		// The footer stays visible while another page remains; clicking it loads page 2, which
		// here holds one row, so the count grows from 10 to 11 and the footer is then hidden.
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals("厨房设备展览会开幕",
				text(rows(list).getView(10, null, list), R.id.tv_listnew_root_job));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void rowOpensTheDetailAndCommentsLoadWhenThePageHasFinished() throws Exception {
		NewsDetailActivity detail = openFirst();
		// Title, headline and time are read through the decor view, which holds both the title bar
		// and the content.
		View top = detail.getWindow().getDecorView();
		assertEquals("新闻详情", text(top, R.id.tv_titlechild));
		assertEquals("成都举办川菜美食节", text(top, R.id.tv_news_title));
		assertEquals("2015-03-20", text(top, R.id.tv_news_time));
		WebView web = (WebView) detail.findViewById(R.id.web_news);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		String head;
		try (InputStream in = detail.getAssets().open("abc.txt")) {
			// A Scanner with the \A delimiter returns the whole stream as a single token.
			head = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		assertTrue(head.contains("<head>"));
		// The page data is the asset's head followed at once by the detail's HTML, with the image
		// tag pointing at the backend's /img/ path.
		assertEquals(head + "<p>百名厨师同台献艺。</p><p><img src=\"http://localhost:8080/img/n1.png\"/></p>",
				page.data);
		assertEquals("text/html", page.mimeType);
		assertTrue(web.getSettings().getJavaScriptEnabled());

		XListView comments = (XListView) detail.findViewById(R.id.list_news_coment);
		// After the main looper runs its pending tasks, the comment list is still empty and the
		// loading dialog still shows, because comments wait for the page to finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(comments).getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric's WebView loads nothing by itself, so the test calls the registered client's
		// onPageFinished to end the load.
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Finishing the page dismisses the dialog and loads a javascript: URL into the WebView.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		waitFor(() -> rows(comments).getCount() == 2);
		// Position 1 is the second of the 2 comments.
		View row = rows(comments).getView(1, null, comments);
		assertEquals("年年都去", text(row, R.id.tv_listfood_content));
		assertEquals("评论者: 老李", text(row, R.id.tv_listfood_name));
	}

	@Test
	public void pageImageHandlerOpensTheImageDialog() {
		NewsDetailActivity detail = openFirst();
		WebView web = (WebView) detail.findViewById(R.id.web_news);
		// The page is finished first so that its dialog is dismissed before the image dialog is
		// told apart from it.
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		Dialog before = ShadowDialog.getLatestDialog();
		NewsDetailActivity.JavaScriptInterface page = (NewsDetailActivity.JavaScriptInterface) shadowOf(web)
				.getJavascriptInterface("showController");
		page.show("http://localhost:8080/img/n1.png");
		// The looper runs what show left on the main thread before the new dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image != before && image.isShowing());
		ImageView view = (ImageView) image.findViewById(R.id.imgV);
		waitFor(() -> showsLoadedImage(view));
		// A click on the loaded image closes the dialog.
		view.performClick();
		assertFalse(image.isShowing());
	}
}
