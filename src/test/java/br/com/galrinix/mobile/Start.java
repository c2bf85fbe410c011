/*
 * Launches the app under Robolectric and prints what a user would see, with no assertions. When
 * the first sync fails it prints the dialog. Otherwise it prints the synced folder, button texts,
 * current page, registered ids and the banner at 0, 15 and 30 seconds, then saves a screenshot to
 * target/main-screen.png. Setting -Dwebservice.down=true shows the failure path.
 */
package br.com.galrinix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webservice.Webservice;

/** The start command (README): the app's launch under Robolectric, not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Webservice server = App.server();
		// Stopping the server before start makes the sync fail, so App.start returns null and the
		// dialog branch runs.
		if (Boolean.getBoolean("webservice.down")) {
			server.stop();
		}
		MainActivity2 main = App.start();
		if (main == null) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("SplashScreen shows: " + shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			App.idle();
			System.out.println("After OK, SplashScreen finishing: " + App.splash.isFinishing());
			return;
		}
		System.out.println("Synced into " + Environment.getExternalStorageDirectory() + "/CBO");
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4 }) {
			System.out.println("Button: " + ((Button) main.findViewById(id)).getText());
		}
		System.out.println("Page: " + ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		System.out.println("Push server holds: " + server.registrationIds);
		ImageView banner = (ImageView) main.findViewById(R.id.content_bar_banner);
		// Indexed 1 and 2 to match the file names, so slot 0 stays empty. A missing or unreadable
		// file decodes to null and is never matched.
		Bitmap[] files = new Bitmap[3];
		for (int n = 1; n <= 2; n++) {
			files[n] = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/CBO/images/banner" + n + ".png");
		}
		for (String when : new String[] { "at start", "after 15 s", "after 30 s" }) {
			// A drawable that matches neither file is reported as the layout image.
			String shown = banner.getDrawable() == null ? "none" : "layout image";
			for (int n = 1; n <= 2; n++) {
				if (files[n] != null && banner.getDrawable() != null
						&& files[n].sameAs(((BitmapDrawable) banner.getDrawable()).getBitmap())) {
					shown = "banner" + n + ".png";
				}
			}
			System.out.println("Banner " + when + ": " + shown);
			// Advances the main looper's clock by 15 s between reports, so the three reports fall
			// at 0, 15 and 30 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		}
		View screen = main.getWindow().getDecorView();
		// The class's NATIVE graphics mode is what gives draw real pixels to save.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream png = new FileOutputStream("target/main-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screenshot: target/main-screen.png");
		server.stop();
	}
}
