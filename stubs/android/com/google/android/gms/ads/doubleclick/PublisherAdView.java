// Stand-in for Google Play Services ads: an empty view; no ads are fetched or shown.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad is ever requested, so the listener is not kept.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * There is no ad service to ask, so nothing is loaded and the view stays as it is.
     */
    public void loadAd(PublisherAdRequest request) {
    }
}
