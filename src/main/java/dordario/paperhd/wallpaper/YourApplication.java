/*
 * Initializes the Audience Network SDK in Application.onCreate, once per process, before any
 * activity is created.
 */
package dordario.paperhd.wallpaper;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class YourApplication extends Application
{

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
    }
}
