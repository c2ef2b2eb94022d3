/*
 * Shows either a store redirect or a promotional dialog, chosen by the "type" intent extra. Type
 * "1" hands the extras pn, pn_ and pn_check to AppPromoHelper.openStoreLink and closes at once.
 * Type "2" inflates an alert layout filled from the title, content, button-label and image URL
 * extras. In that dialog, OK and image taps open the same store link, and Cancel just closes. Any
 * other type leaves the activity open with no content.
 */
package com.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvaza.tiktok.downloader.R;

public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getStringExtra("type");
        String pn = getIntent().getStringExtra("pn");
        String pn_ = getIntent().getStringExtra("pn_");
        String pn_check = getIntent().getStringExtra("pn_check");

        // The intent must carry a type extra, since it is dereferenced here without a null check.
        if (type.equals("1")) {
            AppPromoHelper.openStoreLink(this, pn, pn_, pn_check);
            finish();
        } else if (type.equals("2")) {
            // Any failure while building the dialog is swallowed, leaving whatever part of the
            // screen was already set up.
            try {
                String btnOK = getIntent().getStringExtra("btnOK");
                String btnCancel = getIntent().getStringExtra("btnCancel");
                String title = getIntent().getStringExtra("title");
                String content = getIntent().getStringExtra("content");
                String imageBg = getIntent().getStringExtra("imgUrl");

                setContentView(R.layout.alert_activity);

                // The slide-in animation is optional; if finding or animating the scroll view
                // fails, the failure is ignored and the dialog still shows.
                try {
                    Animation animation1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
                    ScrollView layout = findViewById(R.id.ScrollViewA);
                    layout.startAnimation(animation1);
                } catch (Exception e) {
                }

                TextView TextViewtitle = findViewById(R.id.TextViewtitle);
                TextView TextViewContent = findViewById(R.id.TextViewContent);
                Button btnOkView = findViewById(R.id.btnOK);
                Button btnCancelView = findViewById(R.id.btnCancel);
                ImageView ImageViewMain = findViewById(R.id.ImageViewMain);

                TextViewtitle.setText(title);
                TextViewContent.setText(content);
                btnOkView.setText(btnOK);
                // An empty cancel label removes the Cancel button from the layout, so the dialog
                // offers only OK and the image.
                if (!btnCancel.equals("")) {
                    btnCancelView.setText(btnCancel);
                    btnCancelView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    btnCancelView.setVisibility(View.GONE);
                }

                // Load the image from the URL into the main image view
                com.bumptech.glide.Glide.with(this).load(imageBg).into(ImageViewMain);

                // Tapping the image acts like OK: it opens the store link, then finishes.
                ImageViewMain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppPromoHelper.openStoreLink(MyActivity.this, pn, pn_, pn_check);
                        finish();
                    }
                });

                btnOkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppPromoHelper.openStoreLink(MyActivity.this, pn, pn_, pn_check);
                        finish();
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
