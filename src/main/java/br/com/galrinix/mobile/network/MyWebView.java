/*
 * A content page fragment. It builds a WebView with JavaScript enabled and loads the "url" string
 * from its arguments. A default WebViewClient keeps link navigation inside the view. The page's
 * script reaches the app through Pagina, registered under the name "Android". Pagina saves
 * favourites through ContextoDados and opens MyMapView over the activity's content.
 */
package br.com.galrinix.mobile.network;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.galrinix.mobile.MyMapView;

/**
 * A content page: shows its "url" argument in a WebView, keeps links inside it, and gives the page
 * the JavaScript interface "Android" (adicionarFavorito, abrirMapa).
 */
public class MyWebView extends Fragment {

	/**
	 * Sets no arguments. The caller must supply a Bundle holding "url" before the view is created,
	 * because onCreateView reads getArguments() directly.
	 */
	public static MyWebView newInstance() {
		return new MyWebView();
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient that overrides nothing makes the WebView load clicked links itself,
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Pagina(getActivity()), "Android");
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}

	/** What a page may call; calls arrive off the main thread. */
	public static class Pagina {
		private final FragmentActivity activity;

		Pagina(FragmentActivity activity) {
			this.activity = activity;
		}

		/** Saves a favourite: its title and the page's path relative to CBO/. */
		@JavascriptInterface
		public void adicionarFavorito(String titulo, String url) {
			// Runs on the WebView's JavaScript thread, so the insert happens there. Each call
			// opens a new helper, which InserirFavorito closes.
			new ContextoDados(activity).InserirFavorito(titulo, url);
		}

		/** Opens MyMapView for a place over the current page, on the back stack. */
		@JavascriptInterface
		public void abrirMapa(final String latitude, final String longitude, final String titulo,
				final String descricao, final String cor) {
			// Fragment transactions must run on the main thread, so the work is posted there from
			// the JavaScript thread. The map is added to android.R.id.content, above every other
			// view. Because it is on the back stack, back removes it.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.getSupportFragmentManager().beginTransaction()
							.add(android.R.id.content, new MyMapView(latitude, longitude, titulo, descricao, cor))
							.addToBackStack(null).commit();
				}
			});
		}
	}
}
