/*
 * Loads the app's settings into AppPrefs, then hands over to MainActivity. With a network,
 * onCreate shows the loading dialog and starts LoadSettingsTask. Its background step copies each
 * field of the settings answer into AppPrefs, and its main-thread step hides the dialog and calls
 * openHome. Offline, onCreate calls openHome at once. The dordario value saved here is the base
 * URL that HdWallFragment prefixes to its endpoint, and myresult is the array that More_Activity
 * parses.
 */
package dordario.paperhd.wallpaper.acti;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONObject;

import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.comm.ApiConstants;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.HttpApiClient;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;

/**
 * The launcher: loads the backend's settings into AppPrefs, then opens the home screen. Offline,
 * or when the request fails, the home screen uses what AppPrefs already holds.
 */
public class SplashActivity extends AppCompatActivity {

    private AppPrefs prefs;
    private HttpApiClient apiClient;
    private LoadingDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        prefs = new AppPrefs(this);
        apiClient = new HttpApiClient(this);
        progress = new LoadingDialog(this);
        if (new NetworkChecker(this).isNetworkConnected()) {
            progress.showLoading();
            new LoadSettingsTask().execute();
        } else {
            openHome();
        }
    }

    private void openHome() {
        // finish() removes the splash from the back stack, so Back from the home screen does not
        // return here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    public class LoadSettingsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Settings come from the fixed server_url resource, unlike the lists, which use the
            // base URL saved below.
            String response = apiClient.postRequest(getString(R.string.server_url) + ApiConstants.settingsEndpoint, null, null);
            try {
                if (!response.equalsIgnoreCase("")) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("Success").equalsIgnoreCase("True")) {
                        JSONObject data = object.getJSONObject("data");
                        // Values are saved one by one. A missing key throws at its line, so keys
                        // before it hold new values and those after it keep their old ones.
                        prefs.setDordaRio(data.getString("dordario"));
                        prefs.setDisplayAdType(data.getString("display_ad_type"));
                        prefs.setInterstitialAdsId(data.getString("Interstialads_id"));
                        prefs.setBannerAdsCode(data.getString("Bannerads_code"));
                        prefs.setNativeAd(data.getString("nativead"));
                        prefs.setFbInterstitial(data.getString("fb_inr"));
                        prefs.setFbBanner(data.getString("fb_bnr"));
                        prefs.setFbNative(data.getString("fb_ntv"));
                        prefs.setFbVideo(data.getString("fb_vdo"));
                        prefs.setVideoCode(data.getString("video_code"));
                        prefs.setAdsId(data.getString("ads_id"));
                        prefs.setPrivacyPolicyLink(data.getString("privacy_policy_link"));
                        prefs.setMyResult(data.getJSONArray("myresult").toString());
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.hideLoading();
            openHome();
        }
    }
}
