/*
 * Builds the home screen: a switch that persists the "auto" preference, a text field that can be
 * filled from the clipboard, a download button that passes the trimmed link to
 * MainActivity.instance.processLink, and an optional native ad slot. The ad path runs
 * showAdIfEnabled and then loadAd. Its listener either hides the slot on failure or shows it and
 * fills it through loadNativeAd and populateNativeAd. MainActivity.instance must already be set,
 * because ad loading, ad inflation and link processing all go through it.
 */
package com.alvaza.tiktok.downloader;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.utils.AdManager;

public class HomeFragment extends Fragment {

    /**
     * Any exception while binding an ad is only printed. By then the slot has already been made
     * visible.
     */
    private void loadNativeAd(final FrameLayout frameLayout, NativeAd ad){
        try {
            populateNativeAd(frameLayout,ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateNativeAd(final FrameLayout frameLayout, NativeAd nativeAd) {
        // Inflated with no parent through MainActivity.instance's inflater, so the root of
        // native_ad_layout must be a NativeAdView for the cast to work.
        NativeAdView adView = (NativeAdView) ((LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.native_ad_layout, null);


        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);

        // In its own try because getIcon can return null for ads without an icon. The icon view is
        // then left unregistered and the rest still binds.
        try {
            ImageView icon = adView.findViewById(R.id.ad_app_icon);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.setIconView(icon);
        }catch (Exception ex){}

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        // FIT_XY stretches image media to fill the view, ignoring its aspect ratio.
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        adView.setMediaView(mediaView);

        Button call_to_action = adView.findViewById(R.id.ad_call_to_action);
        call_to_action.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(call_to_action);

        // Called after every asset view is registered, because the ads library tracks clicks and
        // impressions on the views it finds registered.
        adView.setNativeAd(nativeAd);
        // Clears any earlier ad before adding, so repeated loads into the same slot never stack
        // views.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity());

        Switch switchButton = view.findViewById(R.id.swhShw);
        // "auto" reads as true until it has been saved once.
        boolean isOn = prefs.getBoolean("auto", true);
        switchButton.setChecked(isOn);

        switchButton.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity());
                // commit writes synchronously, before the listener returns.
                prefs.edit().putBoolean( "auto",isChecked).commit();
            }
        });

        final EditText editText = view.findViewById(R.id.editTextValue);
        FrameLayout btnPaste = view.findViewById(R.id.pasteLink);
        FrameLayout btnDownload = view.findViewById(R.id.downloadLink);


        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns early, so only a non-empty clip marked text/plain fills the
                // field, and only from its first item. That item's text can still be null, for
                // example when it holds only a URI, and then nothing changes.
                ClipboardManager clipMan = (ClipboardManager)  getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipMan != null) {
                    if(!clipMan.hasPrimaryClip()){return;}
                    if(clipMan.getPrimaryClip() == null){return;}
                    if(clipMan.getPrimaryClip().getItemCount() <= 0){return;}
                    if(clipMan.getPrimaryClipDescription() == null){return;}
                    if(!clipMan.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){return;}
                    CharSequence seq = clipMan.getPrimaryClip().getItemAt(0).getText();
                    if(seq != null){
                        String pastedText = seq.toString();
                        editText.setText(pastedText);
                    }
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims and writes the result back first, so the field shows exactly the string
                // passed on. The false argument is forwarded as is.
                editText.setText(editText.getText().toString().trim()) ;
                MainActivity.instance.processLink(editText.getText().toString( ),false);
            }
        });

        FrameLayout fl_adplaceholder=view.findViewById(R.id.fl_adplaceholder);
        showAdIfEnabled(fl_adplaceholder);
        return view;
    }


    public     void  loadAd(String unitAdsId, final FrameLayout frameLayout){
        AdLoader.Builder builder = new AdLoader.Builder( MainActivity.instance, unitAdsId);
        AdLoader  adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // GONE, so a failed slot takes no layout space.
                        frameLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                })
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Shows the slot before binding. Each ad this loader delivers replaces the
                        // previous one in the frame.
                        frameLayout.setVisibility(View.VISIBLE);
                        loadNativeAd(frameLayout,nativeAd);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Loads only when AdManager.getAdType() is nonzero and the native unit id is non-empty. A null
     * id makes equals throw, and the catch absorbs that, so no ad is requested and the slot keeps
     * its layout visibility.
     */
    public void  showAdIfEnabled( final FrameLayout frameLayout){
        try {
            String unitAdsId  = AdManager.getNativeUnitId();
            if (AdManager.getAdType() != 0 && !unitAdsId.equals("")){
                loadAd(unitAdsId,frameLayout);
            }
        }catch (Exception ex){

        }
    }
}
