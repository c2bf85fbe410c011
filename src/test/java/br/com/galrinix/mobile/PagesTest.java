/*
 * Tests the content pages, the JavaScript interface, the favourites page and the map fragment,
 * each after a full start through App. Favourites added through Pagina must show up in the list,
 * which reads the same database. Maps opened from a page sit over the activity until back is
 * pressed.
 */
package br.com.galrinix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galrinix.mobile.network.ContextoDados;
import br.com.galrinix.mobile.network.MyWebView;
import br.com.galrinix.mobile.network.MyWebView_2;
import br.com.galrinix.mobile.network.MyWebView_3;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content pages, their interface, the favourites page and the map. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * The file URL prefix of the synced folder. Content pages are expected to load
	 * <CBO>NN/index.html.
	 */
	private final String CBO = "file:///" + Environment.getExternalStorageDirectory() + "/CBO/";

	@Test
	public void contentPagesShowTheirFilesAndKeepLinksInside() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		// Pages 0 and 1 are content pages, and page 1 is the MyWebView_2 subclass.
		assertTrue(App.page(main, 1) instanceof MyWebView_2);
		WebView page0 = App.web(App.page(main, 0));
		assertEquals(CBO + "01/index.html", shadowOf(page0).getLastLoadedUrl());
		assertEquals(CBO + "02/index.html", shadowOf(App.web(App.page(main, 1))).getLastLoadedUrl());
		assertTrue(page0.getSettings().getJavaScriptEnabled());
		// false means the WebView loads the link itself and does not pass it to another app.
		assertFalse(shadowOf(page0).getWebViewClient().shouldOverrideUrlLoading(page0, CBO + "02/index.html"));
	}

	@Test
	public void pageCallsFromItsOwnThreadAddFavouriteAndOpenMap() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		final MyWebView.Pagina js = App.js(main, 1);
		// The calls come from another thread, as a page's JavaScript calls do. abrirMapa's post to
		// the main thread only takes effect after the join and the idle below.
		Thread page = new Thread(() -> {
			js.adicionarFavorito("Local", "02/index.html");
			js.abrirMapa("-8.0129", "-34.8692", "Centro de Convenções", "Olinda", "verde");
		});
		page.start();
		page.join();
		App.idle();
		// A new helper must read the favourite back at once, with the title and path exactly as
		// given.
		ContextoDados.FavoritosCursor saved = new ContextoDados(main)
				.RetornarFavoritos(ContextoDados.FavoritosCursor.OrdenarPor.NomeCrescente);
		assertTrue(saved.moveToFirst());
		assertEquals("Local", saved.getTitle());
		assertEquals("02/index.html", saved.getUrl());
		// The map opened from the background call must be showing, found through its R.id.map1
		// fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.map1) instanceof SupportMapFragment);
	}

	@Test
	public void favouritesListOpenBackDeleteAndRefresh() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		FragmentManager fm = main.getSupportFragmentManager();
		MyWebView.Pagina js = App.js(main, 0);
		// Added out of title order, so the check below tests the list's ascending sort: Local
		// before Programação.
		js.adicionarFavorito("Programação", "01/index.html");
		js.adicionarFavorito("Local", "02/index.html");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Showing page 2 has the pager create the favourites page. Its list must already hold both
		// titles, sorted.
		pager.setCurrentItem(2);
		FavoritosListFragment list = (FavoritosListFragment) fm.findFragmentById(R.id.list_fragment);
		assertEquals(Arrays.asList("Local", "Programação"), titles(list));

		// Clicking item 1, Programação, must replace the list with a MyWebView_3 that loads that
		// favourite's path under CBO/.
		shadowOf(list.getListView()).performItemClick(1);
		App.idle();
		Fragment opened = fm.findFragmentById(R.id.list_fragment);
		assertTrue(opened instanceof MyWebView_3);
		assertEquals(CBO + "01/index.html", shadowOf(App.web(opened)).getLastLoadedUrl());
		// Back must bring back the very same list fragment instance, not a new one.
		main.onBackPressed();
		App.idle();
		assertSame(list, fm.findFragmentById(R.id.list_fragment));

		ListView lv = list.getListView();
		// A long press on item 0 must delete Local and refresh the list in place.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals(Arrays.asList("Programação"), titles(list));

		// The new favourite must appear once the pager leaves page 2 and comes back. Anais sorts
		// before Programação.
		js.adicionarFavorito("Anais", "01/index.html");
		pager.setCurrentItem(0);
		pager.setCurrentItem(2);
		assertEquals(Arrays.asList("Anais", "Programação"), titles(list));
	}

	/**
	 * The adapter's items are expected to be the title strings themselves.
	 */
	private static List<Object> titles(FavoritosListFragment list) {
		List<Object> titles = new ArrayList<Object>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i));
		}
		return titles;
	}

	@Test
	public void placeOpensMapWithPinCameraInfoWindowAndBackClosesIt() throws Exception {
		App.server();
		MainActivity2 main = App.start();
		FragmentManager fm = main.getSupportFragmentManager();
		// Two places are used, so the second pass shows that a map opened after another was closed
		// gets its own position.
		String[][] places = { { "-8.0129", "-34.8692", "Centro", "Olinda" }, { "-23.5505", "-46.6333", "Hotel", "São Paulo" } };
		for (String[] place : places) {
			App.js(main, 1).abrirMapa(place[0], place[1], place[2], place[3], "verde");
			App.idle();
			SupportMapFragment map = (SupportMapFragment) fm.findFragmentById(R.id.map1);
			GoogleMap google = map.getMap();
			// The expected value is the float parse widened to double. The map must therefore hold
			// the coordinate as parsed to float: at these magnitudes a double parse would differ
			// by far more than 1e-9.
			assertEquals(Float.parseFloat(place[0]), google.getCameraPosition().target.latitude, 1e-9);
			assertEquals(Float.parseFloat(place[1]), google.getCameraPosition().target.longitude, 1e-9);
			assertEquals(15f, google.getCameraPosition().zoom, 0);
			// The map's view is expected to hold one surface with exactly one pin view, whose tag
			// is its Marker.
			ViewGroup surface = (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);
			assertEquals(1, surface.getChildCount());
			Marker pin = (Marker) surface.getChildAt(0).getTag();
			assertEquals(Float.parseFloat(place[0]), pin.getPosition().latitude, 1e-9);

			// Clicking the pin must open the info window with the title and description, in a
			// typeface other than the default.
			surface.getChildAt(0).performClick();
			TextView title = (TextView) surface.findViewById(R.id.iw_nome_veic);
			assertEquals(place[2], title.getText().toString());
			assertEquals(place[3], ((TextView) surface.findViewById(R.id.iw_snp)).getText().toString());
			assertTrue(title.getTypeface() != null && title.getTypeface() != Typeface.DEFAULT);

			main.onBackPressed();
			App.idle();
			// Back must remove the map, so the next place opens a fresh one.
			assertNull(fm.findFragmentById(R.id.map1));
		}

		// The system makes an open map again from its class and arguments (after a restart), and
		// the screen can go away while it is open.
		App.js(main, 1).abrirMapa("-8.0129", "-34.8692", "Centro", "Olinda", "verde");
		App.idle();
		// The open map is rebuilt from its class name and arguments alone. It must come back at
		// the same latitude.
		Fragment opened = fm.findFragmentById(android.R.id.content);
		fm.popBackStack();
		App.idle();
		fm.beginTransaction().add(android.R.id.content, Fragment.instantiate(main, opened.getClass().getName(), opened.getArguments())).commit();
		App.idle();
		GoogleMap google = ((SupportMapFragment) fm.findFragmentById(R.id.map1)).getMap();
		assertEquals(-8.0129f, google.getCameraPosition().target.latitude, 1e-9);
		// Tearing the activity down while the map is open must not throw.
		App.main.pause().stop().destroy();
		App.idle();
	}
}
