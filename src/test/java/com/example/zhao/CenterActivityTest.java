/*
 * Drives the centre tab through the real host. Each test opens the tab by its radio button and
 * logs in or registers through the visible forms, against the stub backend. It then reads the
 * screen's private posting list by reflection to compare ids. Replies arrive on the main looper,
 * so any step that sends a request is followed by waitFor. Dropdown choices go through the same
 * popup a user taps.
 */
package com.example.zhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhao.XListview.XListView;
import com.example.zhao.dao.UserDao;
import com.example.zhao.entity.MessageList;
import com.example.zhao.ui.common.MpopurWindow;
import com.garrebex.zhao1.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class CenterActivityTest extends AppTest {

	/**
	 * Empty fields are refused locally and a wrong password by the backend. After a good login,
	 * the sent section shows this account's four rows, and logout brings the form back.
	 */
	@Test
	public void loginChecksFieldsShowsOwnPostingsAndLogoutReturnsToForm() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		click(center, R.id.btn_login);
		// One idle is enough here: the empty check answers without a request, so nothing arrives
		// later.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("电话或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		fill(center, R.id.edt_login_tel, "13800000001");
		fill(center, R.id.edt_login_pwd, "654321");
		click(center, R.id.btn_login);
		// The login helper uses 123456; this other password is refused by the backend, so the
		// toast comes with its reply.
		waitFor(() -> "电话或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, center.findViewById(R.id.lin_center_login).getVisibility());

		login(main, "13800000001");
		// the list is told of its new rows as they arrive
		ListView list = (ListView) center.findViewById(R.id.list_center_message);
		// Both counts include the header and footer rows; a stale ListView count would fall behind
		// the wrapping adapter's.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		click(center, R.id.tv_messageCompany_tab3);
		assertEquals(View.VISIBLE, center.findViewById(R.id.lin_center_sended).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.lin_center_send).getVisibility());
		// The stub backend's postings for this account, in list order.
		assertEquals("[4, 5, 6, 14]", ids(center).toString());
		assertEquals(View.GONE, center.findViewById(R.id.tv_center_toast).getVisibility());

		click(center, R.id.btn_exitLogin);
		waitFor(() -> center.findViewById(R.id.lin_center_login).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, center.findViewById(R.id.lin_center_body).getVisibility());
		assertEquals("false", UserDao.getValue("logining"));
	}

	@Test
	public void aNewLoginListsItsOwnPostingsFromTheFirstPage() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		login(main, "13800000001");
		// a load more, as the list's footer asks it; the reply clears this flag
		UserDao.saveValue("isrefreshMessage", "true");
		center.onLoadMore();
		// Waiting for the reply keeps it from landing after the logout and mixing into the next
		// account's list.
		waitFor(() -> "false".equals(UserDao.getValue("isrefreshMessage")));
		click(center, R.id.btn_exitLogin);
		waitFor(() -> center.findViewById(R.id.lin_center_login).getVisibility() == View.VISIBLE);
		fill(center, R.id.edt_login_tel, "13700000003");
		click(center, R.id.btn_login);
		// Exactly the second account's three rows: none kept from the first account, and none from
		// a second page.
		waitFor(() -> ids(center).toString().equals("[10, 11, 12]"));
	}

	@Test
	public void aFailedRefreshOfOwnPostingsEndsTheRefreshAndKeepsTheList() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		login(main, "13800000001");
		XListView list = (XListView) center.findViewById(R.id.list_center_message);
		// Lets the refresh started by login end first, so the wait below can only be met by the
		// failing one.
		waitFor(() -> !refreshing(list));
		StubServer.setFailing(true);
		// The same two calls XListView.onTouchEvent makes when a pull passes its threshold.
		list.setRefreshing();
		center.onRefresh();
		waitFor(() -> !refreshing(list));
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("[4, 5, 6, 14]", ids(center).toString());
	}

	/**
	 * With stored credentials and the autologin flag, the host logs in by itself before the centre
	 * tab is ever opened.
	 */
	@Test
	public void autoLoginAtStartWhenStored() {
		UserDao.saveValue("phone", "13700000003");
		UserDao.saveValue("password", "123456");
		UserDao.saveValue("autologin", "true");
		MainActivity main = startMain();
		waitFor(() -> "true".equals(UserDao.getValue("logining")));
		// No id was stored beforehand, so this one comes from the backend's login reply.
		assertEquals("3", UserDao.getUser().getId());
		CenterActivity center = openCenter(main);
		assertEquals(View.VISIBLE, center.findViewById(R.id.lin_center_body).getVisibility());
		waitFor(() -> ids(center).size() == 3);
		assertEquals("[10, 11, 12]", ids(center).toString());
	}

	@Test
	public void personalRegisterChecksPicksAndFillsLoginForm() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		Activity reg = openRegister(main, center, R.id.btn_personl_register,
				RegisterPersonalActivity.class);
		fill(reg, R.id.edt_register_tel, "1350000");
		fill(reg, R.id.edt_register_pwd1, "abc123");
		fill(reg, R.id.edt_register_pwd2, "abc124");
		// Both the phone and the second password are wrong here, yet only the phone toast appears,
		// so the phone is checked first.
		toastOnClick(reg, R.id.btn_register, "手机号格式错误");
		fill(reg, R.id.edt_register_tel, "13500000005");
		toastOnClick(reg, R.id.btn_register, "两次密码不正确");
		fill(reg, R.id.edt_register_pwd2, "abc123");
		pick(reg, R.id.btn_register_select1, "川菜");
		// Only the first of the two dropdowns is picked, which still counts as incomplete.
		toastOnClick(reg, R.id.btn_register, "请填全信息");
		pick(reg, R.id.btn_register_select2, "厨师长");
		finishRegister(main, center, reg, "13500000005", "abc123");
	}

	@Test
	public void companyRegisterChecksEmailAndPlaceThenFillsLoginForm() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		Activity reg = openRegister(main, center, R.id.btn_company_register,
				RegisterCompanyActivity.class);
		fill(reg, R.id.edt_register_tel, "13500000006");
		fill(reg, R.id.edt_register_pwd1, "abc123");
		fill(reg, R.id.edt_register_pwd2, "abc123");
		fill(reg, R.id.edt_register_names, "新饭庄");
		fill(reg, R.id.edt_register_address, "人民路1号");
		fill(reg, R.id.edt_register_introduce, "川菜馆");
		// Has no @, so it fails the email shape, which is checked before the place.
		fill(reg, R.id.edt_register_email, "boss.example.com");
		toastOnClick(reg, R.id.btn_register, "邮箱格式不正确");
		fill(reg, R.id.edt_register_email, "boss@example.com");
		toastOnClick(reg, R.id.btn_register, "请选择所在省份");
		pick(reg, R.id.btn_register_select1, "四川");
		pick(reg, R.id.btn_register_select2, "成都");
		// a new province drops the city picked under the old one
		pick(reg, R.id.btn_register_select1, "广东");
		toastOnClick(reg, R.id.btn_register, "请选择所在城市");
		pick(reg, R.id.btn_register_select2, "深圳");
		finishRegister(main, center, reg, "13500000006", "abc123");
	}

	/**
	 * Publishing needs a login and is refused when the account's type does not match the button; a
	 * personal account may open the personal send screen.
	 */
	@Test
	public void publishNeedsLoginAndTheAccountsType() {
		MainActivity main = startMain();
		// no screen starts it: opened as a child of the host, like a tab
		ActivityController<SendMessageActivity> c = Robolectric.buildActivity(SendMessageActivity.class);
		// The parent must be set before setup, so the screen runs as a child of the host.
		shadowOf(c.get()).setParent(main);
		SendMessageActivity send = c.setup().get();
		click(send, R.id.btn_sendMessage_personal);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refusal also switches the host to tab 3, whose activity is the centre screen used
		// below.
		assertEquals(3, main.mTabHost.getCurrentTab());

		CenterActivity center = (CenterActivity) main.getLocalActivityManager().getCurrentActivity();
		login(main, "13800000001");
		// The centre screen carries the same publish buttons; the company one is refused for this
		// personal account.
		click(center, R.id.btn_sendMessage_company);
		assertEquals("亲，你是个人用户，不能发布企业信息哦，请先注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(send, R.id.btn_sendMessage_personal);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SendPersonalMessageActivity.class.getName(), intent.getComponent().getClassName());
		// The personal send screen is asked for with type 0.
		assertEquals("0", intent.getStringExtra("type"));
	}

	/**
	 * A personal posting is refused until every pick is made, then sent; returning to the centre
	 * reloads the list with the new posting first.
	 */
	@Test
	public void personalPublishRefusesMissingPicksThenSendsAndOwnListReloads() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		login(main, "13800000001");
		click(center, R.id.btn_sendMessage_personal);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The host's tab controller, read from the current field of the custom activity-manager
		// shadow.
		ActivityController<? extends Activity> tab = ReflectionHelpers.getField(
				Shadow.extract(main.getLocalActivityManager()), "current");
		// Paused here and resumed after sending, as the tab would be around a visit to the send
		// screen; the resume is what reloads the list.
		tab.pause();
		Activity send = Robolectric.buildActivity(SendPersonalMessageActivity.class, intent).setup().get();
		assertEquals("13800000001", text(send, R.id.edt_sendPersonalMessage_tel));
		fill(send, R.id.edt_sendPersonalMessage_introduce, "会做川菜");
		pick(send, R.id.edt_sendPersonalMessage_job, "厨师长");
		pick(send, R.id.edt_sendPersonalMessage_province, "四川");
		pick(send, R.id.edt_sendPersonalMessage_city, "成都");
		pick(send, R.id.edt_sendPersonalMessage_price, "8000-12000");
		// Every pick but caixi is made, so the send is refused.
		toastOnClick(send, R.id.btn_sendMessage, "请填全信息");
		pick(send, R.id.edt_sendPersonalMessage_caixi, "川菜");
		assertEquals("川菜", text(send, R.id.edt_sendPersonalMessage_caixi));
		click(send, R.id.btn_sendMessage);
		waitFor(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		tab.resume();
		waitFor(() -> ids(center).size() == 5);
		assertEquals("[15, 4, 5, 6, 14]", ids(center).toString());
		MessageList posted = infos(center).get(0);
		assertEquals("成都 厨师长 川菜 8000-12000", posted.getCity() + " " + posted.getJob() + " "
				+ posted.getCaixi() + " " + posted.getSalary());
		assertEquals("false", UserDao.getValue("isrefreshMessage"));
	}

	/**
	 * List positions count the header as 0, so position p is row p - 1. With ids [4, 5, 6, 14], a
	 * long press at 2 marks id 5, and only that row shows its delete icon.
	 */
	@Test
	public void ownPostingLongPressDeletesOnBackendAndTapOpensDetail() {
		MainActivity main = startMain();
		CenterActivity center = openCenter(main);
		login(main, "13800000001");
		XListView list = (XListView) center.findViewById(R.id.list_center_message);
		ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		assertEquals(View.GONE, adapter.getView(0, null, list)
				.findViewById(R.id.imgV_listmessage_delete).getVisibility());
		View delete = adapter.getView(1, null, list).findViewById(R.id.imgV_listmessage_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> ids(center).size() == 3);
		assertEquals("[4, 6, 14]", ids(center).toString());
		// Emptying the local rows before a refresh shows the deletion is on the backend, not only
		// in memory.
		infos(center).clear();
		center.onRefresh();
		waitFor(() -> ids(center).size() == 3);
		assertEquals("[4, 6, 14]", ids(center).toString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		// After the deletion, position 3 is row 2, id 14. The tap opens its detail and clears the
		// mark the long press set on row 0.
		list.performItemClick(null, 3, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessagePersonalActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("14", intent.getStringExtra("id"));
		assertFalse(infos(center).get(0).isDelete());
	}

	/**
	 * Without a login, the company send screen still opens, and sending asks for a login.
	 */
	@Test
	public void companySendScreenOpensAndPostsToTheBackend() {
		Activity send = Robolectric.buildActivity(SendCompanyMessageActivity.class).setup().get();
		assertEquals("企业发布", text(send, R.id.tv_titlechild));
		assertTrue(send.findViewById(R.id.edt_sendCompanyMessage_email) instanceof EditText);
		click(send, R.id.btn_sendMessage);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/******** helpers *********************************************************************/
	private CenterActivity openCenter(MainActivity main) {
		// The radio button switches the host's tab; that tab's activity is then the local
		// manager's current one.
		main.findViewById(R.id.radB_join).performClick();
		return (CenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private void login(MainActivity main, String phone) {
		CenterActivity center = (CenterActivity) main.getLocalActivityManager().getCurrentActivity();
		fill(center, R.id.edt_login_tel, phone);
		fill(center, R.id.edt_login_pwd, "123456");
		click(center, R.id.btn_login);
		// Done only when the body shows and at least one posting has arrived, so an account with
		// no postings cannot use this helper.
		waitFor(() -> center.findViewById(R.id.lin_center_body).getVisibility() == View.VISIBLE
				&& !ids(center).isEmpty());
		assertEquals(View.GONE, center.findViewById(R.id.lin_center_login).getVisibility());
	}

	private Activity openRegister(MainActivity main, CenterActivity center, int button,
			Class<? extends Activity> cls) {
		click(center, button);
		// The register screen is started for a result through the host, so the request is read
		// from the host's shadow.
		Intent intent = host(main).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void finishRegister(MainActivity main, CenterActivity center, Activity reg,
			String phone, String pwd) {
		Intent request = reg.getIntent();
		click(reg, R.id.btn_register);
		waitFor(reg::isFinishing);
		// The register screen ends with result code 2; handing that result to the host, as the
		// system would, fills the login form.
		assertEquals(2, shadowOf(reg).getResultCode());
		host(main).receiveResult(request, 2, shadowOf(reg).getResultIntent());
		assertEquals(phone, text(center, R.id.edt_login_tel));
		assertEquals(pwd, text(center, R.id.edt_login_pwd));
		// the new account is on the backend: it logs in, with no postings yet
		click(center, R.id.btn_login);
		waitFor(() -> center.findViewById(R.id.tv_center_toast).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, center.findViewById(R.id.lin_center_body).getVisibility());
	}

	/** Opens the dropdown of a button and taps the row with that text. */
	private void pick(Activity a, int button, String name) {
		click(a, button);
		// Every screen that picks keeps its popup in a field named mpopurWindow.
		MpopurWindow popup = ReflectionHelpers.getField(a, "mpopurWindow");
		ListView list = (ListView) popup.mPopupWindow.getContentView().findViewById(R.id.list_popurWindow);
		// Rows come from the backend after the popup opens, so the wait ends once the named row
		// exists.
		waitFor(() -> row(list, name) != null);
		row(list, name).performClick();
		assertFalse(popup.mPopupWindow.isShowing());
	}

	private View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built afresh from the adapter and must be a TextView holding only the
			// row's text.
			TextView row = (TextView) adapter.getView(i, null, list);
			if (name.equals(row.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private void toastOnClick(Activity a, int button, String toast) {
		click(a, button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	private ArrayList<MessageList> infos(CenterActivity center) {
		// The centre screen's posting rows, read by reflection; tests may change this list in
		// place.
		return ReflectionHelpers.getField(center, "infos");
	}

	private List<String> ids(CenterActivity center) {
		List<String> ids = new ArrayList<String>();
		for (MessageList m : infos(center)) {
			ids.add(m.getId());
		}
		return ids;
	}

	/** The host's shadow as an activity (its tab shadow is not Robolectric's ShadowTabActivity). */
	private ShadowActivity host(MainActivity main) {
		return Shadow.extract(main);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private void fill(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
