/*
 * Shows an in-house promo banner inside a WebView by filling an HTML template asset with one row
 * from the local myBanner table. The constructor configures the view, registers a JavaScript
 * bridge and an AdWebViewClient, then calls loadBanner, which builds the HTML through
 * buildBannerHtml and loads it as base64 data. The view starts GONE. The client makes it visible
 * only when the loaded page turns out to be the ad, and it bumps the stored BannerId so the next
 * banner rotates. onAttachedToWindow sizes the view to the full screen width and 50 dp high.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Random;

public class AdBannerView extends WebView {

	private Context context;

	public AdBannerView(Context context) {
		super(context);
		this.context = context;
		this.setupWebView();
	}

	/**
	 * Returns the template with its placeholders replaced by the chosen row's values, or "" when
	 * the table has no rows. If the asset read fails, html is still "" when filling starts. On any
	 * other exception the view is hidden and destroyed, but whatever html holds at that point is
	 * still returned.
	 */
	String buildBannerHtml() {
		String html = "";
		String banner = "";
		String address = "";
		String pn_ = "";
		String pn_check = "";
		boolean isItRandom = false;

		int bannerId = 0;

		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			bannerId = preferences.getInt("BannerId", 0);
			isItRandom = (preferences.getInt("RandomBanner", 0) == 1);

			// the banner HTML template is shipped as an asset
			try {
				// available() is taken as the whole asset length, one read fills the buffer, and
				// the bytes are decoded with the platform default charset.
				InputStream is = context.getAssets().open("d.ttf");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				html = new String(buffer);
			} catch (Exception ex) {

			}

			Cursor cr = MyApplication.database.rawQuery("select * from myBanner ORDER BY id", null);

			if (cr.moveToFirst()) {
				// Rotation example: BannerId 7 with 3 rows gives position 1, so the second row in
				// id order is shown. RandomBanner stored as 1 replaces this with a uniform random
				// pick.
				int position = bannerId % cr.getCount();
				int indexToMove = 0;
				if (isItRandom) {
					Random r = new Random();
					indexToMove = r.nextInt(cr.getCount());
				} else
					indexToMove = position;

				cr.moveToPosition(indexToMove);

				address = cr.getString(cr.getColumnIndex("pn"));
				banner = cr.getString(cr.getColumnIndex("imgUrl"));
				pn_ = cr.getString(cr.getColumnIndex("pn_"));
				pn_check = cr.getString(cr.getColumnIndex("pn_check"));


				// Each placeholder is a quoted token in the template's script, so the value is
				// JS-escaped and wrapped back in single quotes. replace substitutes every
				// occurrence of the token.
				html = html.replace("'pn'", "'" + escapeJsString(address) + "'");
				// The image URL replaces the literal banner.gif and is escaped for use inside an
				// HTML attribute.
				html = html.replace("banner.gif", escapeHtmlAttribute(banner));


				html = html.replace("'pn_'", "'" + escapeJsString(pn_) + "'");
				html = html.replace("'pn_check'", "'" + escapeJsString(pn_check) + "'");

			} else {
				// no stored banners: nothing to show
				html = "";
			}

			cr.close();


		} catch (Exception ex) {
			this.setVisibility(View.GONE);
			this.destroy();
		}

		return html;
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\n'
					|| c == '\r' || c == '\u2028' || c == '\u2029' || c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, for example < becomes &lt;. A null
	 * input is returned as null.
	 */
	private static String escapeHtmlAttribute(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		try {
			clearCache(false);
			setFocusable(false);
			setFocusableInTouchMode(false);
			setVisibility(View.GONE);
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
			getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			getSettings().setUserAgentString("myad");
			getSettings().setSupportZoom(false);
			getSettings().setBuiltInZoomControls(false);
			getSettings().setJavaScriptEnabled(true);
			// Page scripts can reach MyJavascriptInterfaceImpl under the global name myad.
			addJavascriptInterface(new MyJavascriptInterfaceImpl(context), "myad");
			setWebViewClient(new AdWebViewClient(this));

			// Loading starts from setup, so constructing the view is enough to fetch and display a
			// banner.
			this.loadBanner();
		} catch (Exception ex) {

		}
	}

	public void loadBanner() {
		try {
			Context context = getContext();
			boolean network_ok = AppPromoHelper.isNetworkConnected(context);

			// Without a network connection nothing is loaded and the view stays GONE, as set in
			// setupWebView.
			if (network_ok) {
				String html = buildBannerHtml();
				if (html.equals("")) {
					this.setVisibility(View.GONE);
				} else {
					// Base64 encoding keeps characters such as # or % in the template from being
					// read as URL syntax by loadData.
					super.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		try {
			ViewGroup.LayoutParams params = getLayoutParams();
			float pixelDensity = getContext().getResources().getDisplayMetrics().density;
			// 50 dp converted to pixels; for example, density 2.0 gives 100 px.
			int height = (int) (50 * pixelDensity);
			int width = getContext().getResources().getDisplayMetrics().widthPixels;
			params.width = width;
			params.height = height;
			setMeasuredDimension(width, height);
			setLayoutParams(params);
		} catch (Exception ex) {

		}
	}
}
