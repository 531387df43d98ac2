// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

/** Loads native content ads: loadAd delivers a placeholder ad on the main thread. */
public final class AdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;

    private AdLoader(Builder builder) {
        this.contentAdListener = builder.contentAdListener;
    }

    /**
     * The request is ignored and a placeholder ad always arrives; the real SDK fetches one over
     * the network and can fail.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            if (contentAdListener != null) {
                contentAdListener.onContentAdLoaded(new PlaceholderContentAd());
            }
        });
    }

    /** Plain words, no images and no logo. */
    private static final class PlaceholderContentAd extends NativeContentAd {
        @Override
        public CharSequence getHeadline() {
            return "Headline";
        }

        @Override
        public CharSequence getBody() {
            return "Body";
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }

        @Override
        public CharSequence getAdvertiser() {
            return "Advertiser";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public NativeAd.Image getLogo() {
            return null;
        }
    }

    public static final class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /**
         * The listener is dropped here, so it never hears of loads or failures, unlike in the real
         * SDK.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
