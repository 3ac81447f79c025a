/*
 * Robolectric tests of the adviser chat, driven through RongCloud's deliver, reset and
 * kickOffline. home starts MainActivity, waits for its first data, then logs in while home is
 * paused, so resuming shows the user. chat taps the adviser entry, checks that the intent resolves
 * to ConversationActivity for targetId crm15, and builds that activity. tagged walks the view tree
 * for tags such as portrait and image, and loaded treats only a 96×96 bitmap as a loaded picture.
 * The tests also cover the bind-phone dialog, the home icon that marks new adviser messages, and
 * the re-login dialog after a kick-off on each screen.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.view.calendar.CalendarTextActivity;
import com.norrono.investmentmanager.view.falsh.FlashNewTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongCloud;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** Issue 4: the chat with the adviser, its taps, the adviser icon on new messages, the kick by another device. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

	private static MainActivity home(String name, String password) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		FrameLayout flash2 = (FrameLayout) home.findViewById(R.id.fv_falsh2);
		// The calendar title text and a child in the fv_falsh2 frame show that home's first data
		// has arrived.
		waitFor("home data", () -> text(home, R.id.tv_index_calendar_title).length() > 0 && flash2.getChildCount() > 0);
		// Home is paused during the login and resumed afterwards, as if the login screen had
		// covered it, so resuming is the step that shows the logged-in state.
		controller.pause();
		login(name, password);
		controller.resume();
		return home;
	}

	private static ActivityController<ConversationActivity> chat(MainActivity home) {
		home.findViewById(R.id.lin_index_adviser_icon).performClick();
		Intent intent = nextStarted();
		// The intent is matched by its data URI, so the activity is found by resolving it rather
		// than by reading a component.
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		assertEquals(ConversationActivity.class.getName(), info.activityInfo.name);
		assertEquals("crm15", intent.getData().getQueryParameter("targetId"));
		return Robolectric.buildActivity(ConversationActivity.class, intent).setup();
	}

	private static <T extends Activity> ActivityController<T> tap(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static String press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so any work posted by the click runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted().getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int res(View image) {
		// Returns the drawable resource id the image was created from, so icons can be compared
		// with R.drawable values.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static boolean loaded(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// Only a 96×96 bitmap counts as loaded; other drawables or sizes, such as a placeholder
		// resource, do not.
		return bitmap != null && bitmap.getWidth() == 96 && bitmap.getHeight() == 96;
	}

	/**
	 * Depth-first with the parent before its children, so the results follow the order of the view
	 * tree.
	 */
	private static List<View> tagged(View view, String tag) {
		List<View> found = new ArrayList<View>();
		if (tag.equals(view.getTag())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(tagged(((ViewGroup) view).getChildAt(i), tag));
			}
		}
		return found;
	}

	private static List<View> tagged(Activity activity, String tag) {
		return tagged(activity.getWindow().getDecorView(), tag);
	}

	private static void fromAdviser(String text) {
		// A text message: the picture argument is null, unlike the picture message sent in
		// chatPortraitsAndPicturesOpenTheirScreens.
		RongCloud.deliver(new Message("crm15", "crm15", text, null));
	}

	/** The adviser entry opens the chat; its top icon shows the adviser, whose phone icon dials. */
	@Test
	public void adviserEntryOpensChatWhoseTopIconShowsAdviserToCall() {
		ConversationActivity chat = chat(home("zhangsan", "123456")).get();
		TGInfoActivity adviser = tap(chat, R.id.iv_conversation_touch, TGInfoActivity.class).get();
		assertEquals("李明", text(adviser, R.id.tv_tg_name));
		assertEquals("从业八年，擅长外汇与贵金属趋势分析，注重风险控制。", text(adviser, R.id.tv_tg_intro));
		// The gender icon is compared by its resource id.
		assertEquals(R.drawable.conversation_icon_3, res(adviser.findViewById(R.id.iv_tg_sex)));
		// The adviser's picture is fetched on another thread, so it is polled.
		waitFor("adviser picture", () -> loaded(adviser.findViewById(R.id.ci_tg_avatar)));
		adviser.findViewById(R.id.iv_tg_iphone).performClick();
		Intent dial = nextStarted();
		// The phone icon opens the dialer with the adviser's number rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000015", dial.getDataString());
	}

	/** The chat names the adviser by the adviser's profile and the user by their own; a user without an avatar too. */
	@Test
	public void chatShowsAdviserAndUserEachByTheirOwnProfile() {
		login("wangwu", "666666");
		// The provider registered during login is kept before home starts, because home registers
		// another one.
		RongIM.UserInfoProvider fromLogin = RongCloud.userInfoProvider;
		MainActivity home = start(MainActivity.class);
		// Home has connected once it has replaced the provider and its fl_fragmen frame is gone.
		waitFor("home connects", () -> RongCloud.userInfoProvider != fromLogin
				&& home.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		// Both providers must give the same answers: the adviser by crm17, and the user by phone
		// number with no portrait.
		for (RongIM.UserInfoProvider provider : Arrays.asList(fromLogin, RongCloud.userInfoProvider)) {
			assertEquals("赵强", provider.getUserInfo("crm17").getName());
			UserInfo me = provider.getUserInfo("13800000003");
			assertEquals("王五", me.getName());
			assertNull(me.getPortraitUri());
		}
	}

	/** Without a bound phone the entry asks to bind one; "重新登录" opens the login screen. */
	@Test
	public void userWithoutPhoneGetsBindDialogInsteadOfChat() {
		MainActivity home = home("lisi_88", "888888");
		home.findViewById(R.id.lin_index_adviser_icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("请在金融家网站绑定手机后使用该功能"));
		// peek does not consume the intent; null confirms the entry started no activity and only
		// showed the dialog.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// The re-login button signs the user out and opens the login screen.
		assertEquals(UserLoginActivity.class.getName(), press(dialog, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(IndexController.isUserLogin(app()));

		// Opened after logout, the adviser screen still fills in an intro and shows a different
		// gender icon.
		TGInfoActivity adviser = Robolectric.buildActivity(TGInfoActivity.class).setup().get();
		assertTrue(text(adviser, R.id.tv_tg_intro).startsWith("示例集团金牌顾问之一"));
		assertEquals(R.drawable.conversation_icon_4, res(adviser.findViewById(R.id.iv_tg_sex)));
	}

	/** In the chat: own portrait opens the profile (whose logout closes the chat), the adviser's the adviser, a picture the photo. */
	@Test
	public void chatPortraitsAndPicturesOpenTheirScreens() {
		ConversationActivity chat = chat(home("zhangsan", "123456")).get();
		String picture = server.baseUrl() + "/img/chat_1.png";
		// First a text from the user, then a picture from the adviser, so portrait 0 belongs to
		// the user and portrait 1 to the adviser.
		RongCloud.deliver(new Message("crm15", "13800000001", "您好", null));
		RongCloud.deliver(new Message("crm15", "crm15", null, Uri.parse(picture)));
		waitFor("two messages", () -> tagged(chat, "portrait").size() == 2);

		tagged(chat, "portrait").get(1).performClick();
		assertEquals(TGInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Tapping the picture passes its URL to PhotoActivity in the photo extra.
		tagged(chat, "image").get(0).performClick();
		Intent photo = nextStarted();
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(picture, photo.getStringExtra("photo"));
		PhotoActivity shown = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
		waitFor("picture", () -> loaded(shown.findViewById(R.id.iv_photo)));

		// The user's own portrait opens the profile with the type extra set to avatar.
		tagged(chat, "portrait").get(0).performClick();
		Intent profile = nextStarted();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("avatar", profile.getStringExtra("type"));
		UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		me.findViewById(R.id.tv_userinfo_out).performClick();
		assertTrue(me.isFinishing());
		// Logging out from this profile also finishes the chat beneath it.
		assertTrue(chat.isFinishing());
		assertFalse(IndexController.isUserLogin(app()));
	}

	/** An adviser message marks the home icon unless the chat is on top; opening the chat clears it; a left calendar is off the list. */
	@Test
	public void adviserMessageMarksHomeIconUntilChatOpens() {
		MainActivity home = home("zhangsan", "123456");
		ImageView icon = (ImageView) home.findViewById(R.id.iv_index_adviser);
		fromAdviser("今晚非农数据");
		// index_icon4 is the marked icon and index_icon3 the plain one.
		waitFor("new message icon", () -> res(icon) == R.drawable.index_icon4);

		ActivityController<ConversationActivity> chat = chat(home);
		// Opening the chat resets the icon at once.
		assertEquals(R.drawable.index_icon3, res(icon));
		fromAdviser("数据已公布");
		waitFor("message in chat", () -> tagged(chat.get(), "portrait").size() == 2);
		// A message that arrives while the chat is on top does not mark the icon.
		assertEquals(R.drawable.index_icon3, res(icon));
		chat.get().findViewById(R.id.iv_actionbar_left).performClick();
		// Leaving through the back icon and then destroying the chat means it is no longer the top
		// screen.
		chat.pause().stop().destroy();

		// Opening and closing the calendar checks that a destroyed screen drops out of AppManager,
		// leaving home on top.
		ActivityController<CalendarActivity> calendar = tap(home, R.id.lin_index_calendar_icon, CalendarActivity.class);
		calendar.get().findViewById(R.id.iv_actionbar_left).performClick();
		calendar.pause().stop().destroy();
		assertSame(home, AppManager.getInstance().getTopActivity());
		fromAdviser("请查看策略");
		waitFor("new message icon again", () -> res(icon) == R.drawable.index_icon4);
	}

	/** Kicked off by another device on any screen: the dialog, logged out, "重新登录" opens the login screen. */
	@Test
	public void kickOffShowsReloginDialogOnEveryScreen() {
		MainActivity home = home("zhangsan", "123456");
		String url = server.baseUrl() + "/FinanceCalendarHandler.ashx?op=detail&id=1";
		// Eight screens, each opened on top of home; the calendar page, the flash news page and
		// the photo are built directly from their extras.
		List<Supplier<Activity>> screens = Arrays.asList(
				() -> home,
				() -> tap(home, R.id.lin_index_calendar_icon, CalendarActivity.class).get(),
				() -> Robolectric.buildActivity(CalendarTextActivity.class, new Intent(app(), CalendarTextActivity.class)
						.putExtra("FinanceUrl", url).putExtra("tiltle", "GDP")).setup().get(),
				() -> tap(home, R.id.lin_index_falsh_icon, FalshActivity.class).get(),
				() -> Robolectric.buildActivity(FlashNewTextActivity.class, new Intent(app(), FlashNewTextActivity.class)
						.putExtra("News_ReferUrl", "1001")).setup().get(),
				() -> tap(home, R.id.ci_index_usericon, UserInfoActivity.class).get(),
				() -> chat(home).get(),
				() -> Robolectric.buildActivity(PhotoActivity.class, new Intent(app(), PhotoActivity.class)
						.putExtra("photo", server.baseUrl() + "/img/chat_1.png")).setup().get());
		// last holds the previous dialog, so each wait needs a new one rather than the one already
		// shown.
		AlertDialog last = null;
		for (Supplier<Activity> screen : screens) {
			// From the second screen on, the user logs in again, because each kick-off logs them
			// out.
			if (last != null) {
				login("zhangsan", "123456");
			}
			Activity top = screen.get();
			// The dialog is expected on AppManager's top screen, so the new screen must be that
			// top.
			assertSame(top, AppManager.getInstance().getTopActivity());
			RongCloud.kickOffline();
			AlertDialog before = last;
			waitFor("dialog on " + top, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
			last = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(top.toString(), shadowOf(last).getMessage().toString().startsWith("您的账号已在其他设备上登录"));
			assertFalse(IndexController.isUserLogin(app()));
			// Clears earlier started intents so that press reads the one coming from this dialog.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			assertEquals(UserLoginActivity.class.getName(), press(last, DialogInterface.BUTTON_POSITIVE));
		}
	}
}
