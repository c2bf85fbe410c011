package br.com.galrinix.mobile.network;

/**
 * A content page like MyWebView, under the name its caller uses.
 */
public class MyWebView_3 extends MyWebView {
}
