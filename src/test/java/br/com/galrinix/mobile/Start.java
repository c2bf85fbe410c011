package br.com.galrinix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileOutputStream;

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
		MainActivity2 main = App.start();
		if (main == null) {
			System.out.println("SplashScreen: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());
			return;
		}
		System.out.println("Synced into " + Environment.getExternalStorageDirectory() + "/CBO");
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4 }) {
			System.out.println("Button: " + ((Button) main.findViewById(id)).getText());
		}
		System.out.println("Page: " + ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		System.out.println("Banner set: " + (((ImageView) main.findViewById(R.id.content_bar_banner)).getDrawable() != null));
		System.out.println("Push server holds: " + server.registrationIds);
		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream png = new FileOutputStream("target/main-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screenshot: target/main-screen.png");
		server.stop();
	}
}
