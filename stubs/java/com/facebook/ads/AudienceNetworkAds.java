// Stand-in for the Facebook Audience Network SDK, which the registry does not serve: no network, no real ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
