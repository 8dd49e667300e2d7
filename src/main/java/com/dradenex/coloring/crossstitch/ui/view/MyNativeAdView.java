/*
 * Fills an ad card from a NativeAdData. bind looks up each child view by id, loads the image and
 * icon URLs through CompatUtils, copies the headline, body and star rating, and attaches a
 * ClickHandler to the call-to-action text. setNativeAd only forwards to bind.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradenex.coloring.crossstitch.R;

import app.board.NativeAdData;
import app.compat.CompatUtils;
import app.gallery.ClickHandler;

/**
 * Card of a house ad: image, icon, headline, body, rating and an install button that opens the
 * app's store page.
 */
public class MyNativeAdView extends FrameLayout {

    public MyNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are found by id on every call, so the card's layout must already hold all six ids;
     * a missing id gives null and the cast or call fails.
     */
    public void bind(NativeAdData ad) {
        CompatUtils.loadImage((ImageView) findViewById(R.id.ad_image), ad.getImageUrl());
        CompatUtils.loadImage((ImageView) findViewById(R.id.ad_icon), ad.getIconUrl());
        ((TextView) findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) findViewById(R.id.ad_body)).setText(ad.getBody());
        ((RatingBar) findViewById(R.id.ad_rating)).setRating(ad.getStarRating());
        TextView action = findViewById(R.id.ad_call_to_action);
        action.setText(ad.getCallToAction());
        // Each bind sets a new listener over the old one, so a reused card acts on the latest ad.
        action.setOnClickListener(new ClickHandler(3, this, ad));
    }

    public void setNativeAd(NativeAdData ad) {
        bind(ad);
    }
}
