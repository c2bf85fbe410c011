/*
 * Tests the start-up sync from the web service into CBO/ on external storage, the dialog shown
 * when it fails, the four buttons with the pager, and the banner's timed changes. Each test starts
 * the server and the app through App, so sync and registration have already run when assertions
 * begin.
 */
package br.com.galrinix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start-up sync, the main screen's navigation and the banner. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void syncDownloadsWhatChangedThenOpensMainScreen() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		File cbo = new File(Environment.getExternalStorageDirectory(), "CBO");
		// A first sync must leave both pages, both banners and vsn.txt as files.
		for (String f : new String[] { "01/index.html", "02/index.html", "images/banner1.png", "images/banner2.png", "vsn.txt" }) {
			assertTrue(f, new File(cbo, f).isFile());
		}
		ProgressBar progress = (ProgressBar) App.splash.findViewById(R.id.progressBar1);
		// Five files downloaded must give a progress maximum of 5, reached fully and shown as
		// 100.0%.
		assertEquals(5, progress.getMax());
		assertEquals(5, progress.getProgress());
		assertEquals("100.0%", ((TextView) App.splash.findViewById(R.id.textView1)).getText().toString());
		// Button 2's name must come from the sync, be saved in MyPREFERENCES and be shown on the
		// button.
		assertEquals("OLINDA 2026", main.getSharedPreferences(MainActivity2.MyPREFERENCES, Context.MODE_PRIVATE)
				.getString("button2_name", ""));
		assertEquals("OLINDA 2026", ((TextView) main.findViewById(R.id.button2)).getText().toString());
		assertTrue(App.splash.isFinishing());

		// Nothing newer than vsn.txt: nothing is downloaded, and the main screen opens. Button 2 keeps
		// the saved name without a second banner too.
		new File(cbo, "01/index.html").delete();
		new File(cbo, "images/banner2.png").delete();
		main = App.start();
		// The deleted page must still be missing, proving the second start downloaded nothing.
		assertFalse(new File(cbo, "01/index.html").exists());
		assertEquals("OLINDA 2026", ((TextView) main.findViewById(R.id.button2)).getText().toString());
	}

	@Test
	public void firstStartWithoutWebserviceShowsDialogWhoseOkCloses() throws Exception {
		// With the server stopped before the very first start there is no data, so no main screen
		// opens.
		App.server().stop();
		assertNull(App.start());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Não foi possível atualizar a base. Tente novamente!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		// Pressing OK must finish the splash.
		assertTrue(App.splash.isFinishing());
	}

	@Test
	public void buttonsSwipeAndHomeSelectPageAndColours() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		// Button i must select page i and highlight itself.
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			App.idle();
			assertSelected(main, buttons, i, pager);
		}
		// Home must return to page 0. Swiping to page 2 must recolour the buttons too.
		main.findViewById(R.id.imgHome).performClick();
		assertSelected(main, buttons, 0, pager);
		pager.setCurrentItem(2);
		assertSelected(main, buttons, 2, pager);
	}

	/**
	 * The selected button's background must be 0xffaeadb1 and every other one 0xff9a999e. On page
	 * 2, for example, only button3 has 0xffaeadb1.
	 */
	private static void assertSelected(MainActivity2 main, int[] buttons, int page, ViewPager pager) {
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < 4; i++) {
			int colour = ((ColorDrawable) main.findViewById(buttons[i]).getBackground()).getColor();
			assertEquals(i == page ? 0xffaeadb1 : 0xff9a999e, colour);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannerTurnsToBanner1At15sAndBanner2At30s() throws Exception {
		App.server();
		ImageView banner = (ImageView) App.start().findViewById(R.id.content_bar_banner);
		// Before 15 s the layout's image shows 0xffcccccc. banner1 then shows 0xffc62828, and
		// banner2 shows 0xff1565c0.
		assertEquals(0xffcccccc, pixel(banner));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(0xffc62828, pixel(banner));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(0xff1565c0, pixel(banner));
		// Once the screen is gone, the banner stops turning.
		App.main.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(0xff1565c0, pixel(banner));
	}

	private static int pixel(ImageView view) {
		// Reads pixel (0, 0). The NATIVE graphics mode on the banner test is needed for real pixel
		// data.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
