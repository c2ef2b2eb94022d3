/*
 * Reveals an AdBannerView only when its finished page has the title MyTITLE, then advances the
 * stored BannerId so the next banner built picks the following row; any other finished page hides
 * the banner.
 */
package com.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {

	final AdBannerView bannerView;

	public AdWebViewClient(AdBannerView bannerView) {
		this.bannerView = bannerView;
	}

	boolean isAdPageTitle(String title) {
		if (title == null)
			return false;
		else if (title.equals("MyTITLE"))
			return true;
		else
			return false;
	}

	void incrementBannerId() {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(bannerView.getContext());
			int bannerId = preferences.getInt("BannerId", 0);
			// BannerId keeps growing, and AdBannerView reduces it modulo the row count.
			bannerId += 1;
			preferences.edit().putInt("BannerId", bannerId).commit();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A finished about:blank load is ignored and leaves visibility as it was.
		if (!url.equals("about:blank")) {
			if (isAdPageTitle(bannerView.getTitle())) {
				bannerView.setVisibility(View.VISIBLE);
				incrementBannerId();
			} else {
				bannerView.setVisibility(View.GONE);
			}
		}
	}
}
