/*
 * Robolectric tests of accounts against ApiServer. A login from home stores the user and token,
 * connects the chat client, and switches home to its logged-in panel and avatar. The login form
 * checks its input locally and shows the server's message for a wrong password. The profile screen
 * shows the user's fields, its logout returns result code 202 and disconnects the chat, and a user
 * without a phone sees the unbound text. The platform chooser passes a type extra to the login
 * screen.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.RongIMClient;

/** Login, profile and logout, and choosing the platform. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_userlogin_iphone)).setText(name);
		((EditText) login.findViewById(R.id.et_userlogin_passward)).setText(password);
	}

	@Test
	public void loginFromHomeStoresUserConnectsChatAndShowsAvatar() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rel_index_no_login).getVisibility());
		home.findViewById(R.id.iv_index_no_login).performClick();
		// The tap only records the intent; the test builds the login activity from it itself.
		Intent intent = nextStarted();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());

		UserLoginActivity login = start(intent, UserLoginActivity.class);
		type(login, "zhangsan", "123456");
		login.findViewById(R.id.tv_userlogin).performClick();
		// The login screen finishes once the server answers, and only then are the stored user,
		// token and chat connection checked.
		waitFor("login closes", login::isFinishing);
		assertTrue(IndexController.isUserLogin(app()));
		assertEquals("13800000001", IndexController.getUserInfo(app()).getMobiledes());
		assertFalse(IndexController.getUserToken(app()).isEmpty());
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
				RongIMClient.getInstance().getCurrentConnectionStatus());

		// Pausing and resuming home mimics returning from the login screen; the assertions after
		// it show that home picks up the login in that cycle.
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_index_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rel_index_no_login).getVisibility());
		ImageView avatar = (ImageView) home.findViewById(R.id.ci_index_usericon);
		// The avatar is loaded on another thread, so its drawable is polled until it becomes a
		// bitmap.
		waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void loginFormMessages() {
		UserLoginActivity login = start(UserLoginActivity.class);
		login.findViewById(R.id.tv_userlogin).performClick();
		// An empty form is rejected locally, before any request is made.
		assertEquals("请输入用户名或密码！！", text(login, R.id.tv_userlogin_err));
		// Messages update as text is typed, without a click: first a name that is too short, then
		// a name starting with a digit.
		type(login, "ab", "");
		assertEquals("请输入正确的用户名！！", text(login, R.id.tv_userlogin_err));
		type(login, "1abc", "");
		assertEquals("用户名首位必须是字母！！", text(login, R.id.tv_userlogin_err));
		// A valid name clears the message; a wrong password is answered by the server.
		type(login, "zhangsan", "wrong1");
		assertEquals(View.GONE, login.findViewById(R.id.tv_userlogin_err).getVisibility());
		login.findViewById(R.id.tv_userlogin).performClick();
		// The server's rejection arrives asynchronously, so the test waits for the message to show
		// again.
		waitFor("login error", () -> login.findViewById(R.id.tv_userlogin_err).getVisibility() == View.VISIBLE);
		assertEquals("对不起，您输入的账号或密码有误", text(login, R.id.tv_userlogin_err));
		// A failed login leaves the screen open and stores nothing.
		assertFalse(login.isFinishing());
		assertFalse(IndexController.isUserLogin(app()));
	}

	@Test
	public void profileShowsUserAndLogoutReturnsToLoggedOutHome() {
		// login goes through the real form, so the user is already stored before home starts.
		login("zhangsan", "123456");
		MainActivity home = start(MainActivity.class);
		// Home fills in the user after it starts, so the test waits for its logged-in panel.
		waitFor("home refreshes the user", () -> home.findViewById(R.id.lin_index_login).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.ci_index_usericon).performClick();
		// The avatar opens the profile for a result, and home is handed that result below.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		UserInfoActivity profile = start(intent, UserInfoActivity.class);
		assertEquals("zhangsan", text(profile, R.id.tv_userinfo_loginnames));
		assertEquals("张三", text(profile, R.id.tv_userinfo_name));
		assertEquals("VIP2", text(profile, R.id.tv_userinfo_vip));
		assertEquals("13800000001", text(profile, R.id.tv_userinfo_iphone));

		profile.findViewById(R.id.tv_userinfo_out).performClick();
		// 202 is the result code that logout returns to home.
		assertEquals(202, shadowOf(profile).getResultCode());
		assertTrue(profile.isFinishing());
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
				RongIMClient.getInstance().getCurrentConnectionStatus());
		// Robolectric does not route results between activities, so the profile's result is given
		// to home directly.
		shadowOf(home).receiveResult(intent, 202, shadowOf(profile).getResultIntent());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rel_index_no_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lin_index_login).getVisibility());
	}

	@Test
	public void profileWithoutPhoneShowsUnbound() {
		login("lisi_88", "888888");
		// This account has no phone, so the phone field shows the unbound text.
		assertEquals("未绑定", text(start(UserInfoActivity.class), R.id.tv_userinfo_iphone));
	}

	@Test
	public void eachPlatformRowOpensLoginWithItsType() {
		SelectLoginActivity select = start(SelectLoginActivity.class);
		select.findViewById(R.id.rel_select1).performClick();
		// The first row passes type 0; -1 is only the default for a missing extra.
		assertEquals(0, nextStarted().getIntExtra("type", -1));
		select.findViewById(R.id.rel_select2).performClick();
		Intent second = nextStarted();
		assertEquals(UserLoginActivity.class.getName(), second.getComponent().getClassName());
		// The second row also opens the login screen, this time with type 1.
		assertEquals(1, second.getIntExtra("type", -1));
	}
}
