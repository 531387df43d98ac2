// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. loadAd reports loaded on the main thread; show reports opened and then
 * closed at once, after which the ad is no longer loaded.
 */
public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (loading) {
            return;
        }
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        if (listener != null) {
            listener.onAdOpened();
        }
        // Cleared before the closed call, so a listener may load the next ad from it.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
