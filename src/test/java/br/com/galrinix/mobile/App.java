/*
 * Test helpers that drive the app's real start-up. start launches SplashScreen with AsyncTask work
 * held in a paused executor, runs that work, then builds MainActivity2 from the intent the splash
 * started. The splash and the main activity controller are kept in static fields so tests can
 * inspect or destroy them later. page, web and js reach a pager page, its WebView and its
 * "Android" object in turn.
 */
package br.com.galrinix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.galrinix.mobile.network.MyWebView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.Webservice;

/** Runs the app as Android does, under Robolectric, against the stand-ins in stubs/. */
final class App {
	static SplashScreen splash;
	static ActivityController<MainActivity2> main;

	/**
	 * Tests call this before start so the sync has a server to reach. Calling stop on the result
	 * makes the sync fail.
	 */
	static Webservice server() throws Exception {
		return Webservice.start(new File("stubs/webservice/content"));
	}

	/** Launches SplashScreen, lets its sync run, and opens the activity it starts (null when none). */
	static MainActivity2 start() {
		// AsyncTask work waits in this executor until runAll, so each stage of start-up runs at a
		// known point.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		splash = Robolectric.buildActivity(SplashScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Runs the queued sync, then idles the main looper so results posted back to the main
		// thread are handled before the started activity is read.
		executor.runAll();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// No started activity means the splash did not go on, as when the first sync fails and a
		// dialog is shown instead.
		if (next == null) {
			return null;
		}
		// setup drives the activity through create, start, resume and visible. runAll then runs
		// any AsyncTask the activity queued.
		main = Robolectric.buildActivity(MainActivity2.class, next).setup();
		executor.runAll();
		// A service intent started during launch is handed to the GCM service, so registration
		// completes within the test.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (registration != null) {
			push(registration);
		}
		idle();
		return main.get();
	}

	/** Hands an intent to the app's GCM intent service, as the push service does. */
	static void push(Intent intent) {
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(intent);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment page(MainActivity2 activity, int position) {
		// This is the tag FragmentPagerAdapter gives a page. A page is found only after the pager
		// has created it, for example after it has been shown or is next to the current page.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The WebView of a content fragment (r7 wraps a fragment's view). */
	static WebView web(Fragment fragment) {
		// The WebView is expected as the first child of the fragment's root view.
		return (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	/** The object that the page's JavaScript calls as "Android". */
	static MyWebView.Pagina js(MainActivity2 activity, int position) {
		return (MyWebView.Pagina) shadowOf(web(page(activity, position))).getJavascriptInterface("Android");
	}
}
