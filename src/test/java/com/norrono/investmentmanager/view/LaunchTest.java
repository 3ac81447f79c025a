/*
 * Robolectric tests of the launch sequence and the splash timer. The first test follows splash,
 * guide and home by reading each intent the previous screen recorded and starting it by hand. It
 * logs in before home and saves a picture of the loaded home screen. NATIVE graphics mode is
 * needed so that drawing into a Bitmap produces real pixels. The second test checks that a paused
 * splash holds back its next screen and that repeated resumes open it only once.
 */
package com.norrono.investmentmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrono.investmentmanager.AppTestBase;
import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: splash, guide on the first start of a version, home; also writes target/home.png, logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTestBase {

	@Test
	public void firstStartGoesThroughGuideNextStartStraightHome() throws Exception {
		StartPageActivity splash = start(StartPageActivity.class);
		// The splash finishes after its delay; on this first start of the version it must send the
		// user to the guide.
		waitFor("splash", splash::isFinishing);
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		start(guide, GuideActivity.class).findViewById(R.id.tv_guide_start).performClick();
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Passing the guide marks the current version code as started, which is why the second
		// splash below goes straight home.
		String version = String.valueOf(IndexController.getAppVersionCode(app()));
		assertFalse(IndexController.getAppIsOneStart(app(), version));

		// Logging in before home is started makes the saved picture show the logged-in home
		// screen.
		login("zhangsan", "123456");
		MainActivity home = start(main, MainActivity.class);
		TextView title = (TextView) home.findViewById(R.id.tv_index_calendar_title);
		FrameLayout flash2 = (FrameLayout) home.findViewById(R.id.fv_falsh2);
		// The picture is taken only after the calendar, the second flash row and the hiding of
		// fl_fragmen have all happened.
		waitFor("home data", () -> title.getText().length() > 0 && flash2.getChildCount() > 0
				&& home.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		writePicture(home.getWindow().getDecorView(), new File("target/home.png"));

		StartPageActivity again = start(StartPageActivity.class);
		waitFor("second splash", again::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Left within the delay, the splash opens nothing; resumed, it opens the next screen once. */
	@Test
	public void pausedSplashWaitsAndOpensNextScreenOnceWhenResumed() throws Exception {
		// Paused straight after setup, the splash is left 3.5 seconds, which is longer than its
		// delay, and must still open nothing.
		ActivityController<StartPageActivity> splash = Robolectric.buildActivity(StartPageActivity.class).setup();
		splash.pause();
		Thread.sleep(3500);
		assertNull(nextStarted());
		// Two resumes must still produce a single start; the extra 500 ms wait checks that no
		// second intent follows.
		splash.resume().pause().resume();
		waitFor("splash", splash.get()::isFinishing);
		assertNotNull(nextStarted());
		Thread.sleep(500);
		assertNull(nextStarted());
	}

	private static void writePicture(View root, File file) throws Exception {
		// Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
		// out. PNG is lossless, so the quality value 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
