/*
 * Tests the camera page and push messages, with Robolectric in place of the device. The camera
 * app's answer is delivered by hand, and push intents go straight to the GCM intent service. Each
 * test starts the web service and the app through App first.
 */
package br.com.galrinix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import webservice.Webservice;

/** The camera page and push messages, the device's parts played by the test. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/** The device's media provider, as far as a camera intent of an older target asks it: the photo file's scan. */
	public static class Media extends ContentProvider {
		/**
		 * Answers any call with EXTRA_STREAM set to a file uri for the path given in arg. The
		 * other provider operations return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoTakenGoesToSendChooserAndCancelledSendsNothing() throws Exception {
		// Registered under the authority "media", the one MediaStore uris use, before the app
		// starts.
		Robolectric.setupContentProvider(Media.class, "media");
		App.server();
		MainActivity2 main = App.start();
		// button4 selects pager page 3, so the camera page exists before its button is clicked.
		main.findViewById(R.id.button4).performClick();
		App.idle();
		// The same page handles both results in turn. A cancelled capture must start nothing, and
		// a successful one must start the chooser.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			App.page(main, 3).getView().findViewById(R.id.btnFoto).performClick();
			Intent camera = shadowOf(main).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals(new File(Environment.getExternalStorageDirectory(), "CBO/foto.jpg").getPath(), photo.getPath());
			if (result == Activity.RESULT_OK) {
				// Writes the empty file the camera app would have saved. This happens only in the
				// OK pass.
				new FileOutputStream(photo.getPath()).close();
			}
			// Delivers the result to the activity, which routes it by request code to the fragment
			// that made the request.
			shadowOf(main).receiveResult(camera, result, null);
			Intent chooser = shadowOf(main).getNextStartedActivity();
			if (result == Activity.RESULT_CANCELED) {
				assertNull(chooser);
			} else {
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				// The send intent must share exactly the uri the capture was given.
				assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
			}
		}
	}

	@Test
	public void registersThenShowsPushesUntilDestroyed() throws Exception {
		Webservice server = App.server();
		MainActivity2 main = App.start();
		String regId = GCMRegistrar.getRegistrationId(main);
		// After start, the server must have received the registrar's stored id exactly once.
		assertEquals(Arrays.asList(regId), server.registrationIds);

		// Each message must show the toast "New Message: <text>" and append its text plus a
		// newline to lblMessage. After two messages the label reads "Olá\nSessão às 9h\n".
		App.push(new Intent().putExtra("message", "Olá"));
		assertEquals("New Message: Olá", ShadowToast.getTextOfLatestToast());
		App.push(new Intent().putExtra("message", "Sessão às 9h"));
		assertEquals("New Message: Sessão às 9h", ShadowToast.getTextOfLatestToast());
		TextView lbl = (TextView) main.findViewById(R.id.lblMessage);
		assertEquals("Olá\nSessão às 9h\n", lbl.getText().toString());
		// The wake lock taken for a message must be released once the message has been shown.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// After the activity is destroyed, a push must change neither the label nor the toast
		// count, which stays at the two toasts from before.
		App.main.destroy();
		App.push(new Intent().putExtra("message", "Depois"));
		assertEquals("Olá\nSessão às 9h\n", lbl.getText().toString());
		assertEquals(2, ShadowToast.shownToastCount());

		// A later start already has its id: mRegisterTask posts it again.
		App.start();
		assertEquals(Arrays.asList(regId, regId), server.registrationIds);
	}
}
