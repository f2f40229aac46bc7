/*
 * Checks that tapping posting rows in the tab's list opens the personal and the company detail
 * screens, and that an unknown posting id leaves the company screen empty. Each case follows one
 * path: a click starts an intent, started() checks that intent's target class and builds that
 * screen from it, and the test then waits for the screen's data before reading its views. The
 * screen's texts, its dial intent, its share toast and its second tab are each checked.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrebex.zhao1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A posting row opens its detail screen. */
public class MessageDetailTest extends AppTest {

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the screen that the last started intent names, once its body shows. */
	private <T extends Activity> T started(Class<T> cls, int body) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// started; if nothing was started it gives null and the next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		// A body id of 0 means the screen has no body to wait for, as with CompanyDetailActivity
		// below.
		if (body != 0) {
			waitFor(() -> a.findViewById(body).getVisibility() == View.VISIBLE);
		}
		return a;
	}

	private void assertDials(Activity a, String phone) {
		// The call button is expected to start a dial intent whose data is the phone number as a
		// tel: URI, for example tel:13900000002.
		a.findViewById(R.id.btn_messageCall).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	@Test
	public void personalAndCompanyRowsOpenTheirDetails() {
		MainActivity main = startMain();
		final MessageActivity msg = (MessageActivity) main.getLocalActivityManager().getCurrentActivity();
		// More than 2 rows are needed so that positions 1 and 2 clicked below exist.
		waitFor(() -> msg.xListView.getAdapter().getCount() > 2);

		msg.xListView.performItemClick(null, 2, 0);
		MessagePersonalActivity personal = started(MessagePersonalActivity.class,
				R.id.lin_messagePersonal_Body);
		assertEquals("职　　位: 热菜厨师", text(personal, R.id.tv_messagePersonal_job));
		assertEquals("地　　区: 四川-绵阳", text(personal, R.id.tv_messagePersonal_are));
		assertEquals("职位简介: 做川菜五年求职", text(personal, R.id.tv_messagePersonal_introduce));
		// The call button's own label is the phone number.
		assertEquals("13800000001", text(personal, R.id.btn_messageCall));
		assertDials(personal, "13800000001");
		personal.findViewById(R.id.btn_titlechild_share).performClick();
		// Share is not offered; the screen only shows this toast.
		assertEquals("目前还没有分享这个功能呢", ShadowToast.getTextOfLatestToast());

		msg.xListView.performItemClick(null, 1, 0);
		MessageCompanyActivity company = started(MessageCompanyActivity.class,
				R.id.lin_messageCompany_Body);
		assertEquals("公司名称: 好味道餐饮有限公司", text(company, R.id.tv_companyMessage_name));
		assertEquals("工作地点: 四川-成都", text(company, R.id.tv_companyMessage_area));
		assertEquals("邮　　箱: hwd@example.com", text(company, R.id.tv_companyMessage_email));
		assertDials(company, "13900000002");
		company.findViewById(R.id.tv_messageCompany_tab2).performClick();
		CompanyDetailActivity detail = started(CompanyDetailActivity.class, 0);
		assertEquals("成都老字号川菜酒楼。", text(detail, R.id.tv_companyDetail_content));
	}

	@Test
	public void anUnknownPostingShowsTheBackendsMessageAndNoBody() {
		// The screen is built straight from an intent carrying id 99, which no posting has,
		// instead of going through the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCompanyActivity.class)
				.putExtra("id", "99");
		MessageCompanyActivity company = Robolectric.buildActivity(MessageCompanyActivity.class, intent)
				.setup().get();
		// The toast shows the backend's msg for the missing posting; the body stays GONE and the
		// loading dialog is no longer showing.
		waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, company.findViewById(R.id.lin_messageCompany_Body).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
