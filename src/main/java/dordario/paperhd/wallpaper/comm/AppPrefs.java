/*
 * Stores the app's string settings in one private SharedPreferences file named after the package,
 * under fixed keys. Each getter reads its key with a fallback: most use the empty string, getCount
 * and getStringOrZero use "0", and getStringOrOne uses "1". Each setter writes through commit(),
 * so the value is saved before the call returns. putValue and the two generic getters let callers
 * reach keys outside the fixed set.
 */
package dordario.paperhd.wallpaper.comm;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public Context context;
    /**
     * Opened once in the constructor and shared by every accessor, so all reads and writes go to
     * the same file.
     */
    SharedPreferences preferences;
    /**
     * Fallback for most getters, which means a key that was never written can't be told apart from
     * one that holds an empty string.
     */
    String emptyValue = "";
    String privacyPolicyLink = "privacy_policy_link";
    /**
     * The key strings are the stored names themselves, so editing one leaves data saved under the
     * old spelling unreachable.
     */
    String interstitialAdsId = "Interstialads_id";
    String bannerAdsCode = "Bannerads_code";
    String appLogo = "app_logo";
    String appLink = "app_link";
    String packageName = "package_name";
    String appName = "app_name";
    String dordaRio = "dordario";
    String devName = "dev_name";
    String nativeAd = "nativead";
    String videoCode = "video_code";
    String isVisible = "is_visible";
    String adsId = "ads_id";
    String displayAdType = "display_ad_type";
    String fbInterstitial = "fb_inr";
    String fbBanner = "fb_bnr";
    String fbNative = "fb_ntv";
    String fbVideo = "fb_vdo";
    String myResult = "myresult";
    String count = "count";
    public static String encodedValue = "Q3Jrb0RLSjJDWWlqOEg2Nkt3bkFDMVJvYmtLZkxhZHlJMDluaFNSUnp5UVhNVmVwNU9ibENoTjZ0WHU4VFNPQWN5SVVyZ0xzUDA0Zwpteld5VUdMYVZRPT0K";

    public AppPrefs(Context context) {
        //set context
        this.context = context;
        //set preference
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getMyResult() {
        return preferences.getString(myResult, emptyValue);
    }

    public void setMyResult(String value) {
        // commit() blocks the calling thread until the write reaches disk, so calling setters from
        // the UI thread adds that delay.
        preferences.edit().putString(myResult, value).commit();
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getFbInterstitial() {
        return preferences.getString(fbInterstitial, emptyValue);
    }

    public void setAdsId(String value) {
        preferences.edit().putString(adsId, value).commit();
    }

    public String getFbBanner() {
        return preferences.getString(fbBanner, emptyValue);
    }

    public void setFbInterstitial(String value) {
        preferences.edit().putString(fbInterstitial, value).commit();
    }

    public String getFbNative() {
        return preferences.getString(fbNative, emptyValue);
    }

    public void setFbBanner(String value) {
        preferences.edit().putString(fbBanner, value).commit();
    }

    public String getDisplayAdType() {
        return preferences.getString(displayAdType, emptyValue);
    }

    public void setFbNative(String value) {
        preferences.edit().putString(fbNative, value).commit();
    }

    public String getNativeAd() {
        return preferences.getString(nativeAd, emptyValue);
    }

    public void setFbVideo(String value) {
        preferences.edit().putString(fbVideo, value).commit();
    }

    public String getDordaRio() {
        return preferences.getString(dordaRio, emptyValue);
    }

    public void setDisplayAdType(String value) {
        preferences.edit().putString(displayAdType, value).commit();
    }

    public String getInterstitialAdsId() {
        return preferences.getString(interstitialAdsId, emptyValue);
    }

    public void setNativeAd(String value) {
        preferences.edit().putString(nativeAd, value).commit();
    }

    public String getBannerAdsCode() {
        return preferences.getString(bannerAdsCode, emptyValue);
    }

    public void setVideoCode(String value) {
        preferences.edit().putString(videoCode, value).commit();
    }


    /**
     * The counter is kept as text, so callers must parse it, and it reads as "0" until setCount is
     * first called.
     */
    public String getCount() {
        return preferences.getString(count, "0");
    }

    public void setDordaRio(String value) {
        preferences.edit().putString(dordaRio, value).commit();
    }

    public void setPrivacyPolicyLink(String value) {
        preferences.edit().putString(privacyPolicyLink, value).commit();
    }

    public void setInterstitialAdsId(String value) {
        preferences.edit().putString(interstitialAdsId, value).commit();
    }

    public void setBannerAdsCode(String value) {
        preferences.edit().putString(bannerAdsCode, value).commit();
    }

    public void setCount(String value) {
        preferences.edit().putString(count, value).commit();
    }

    /**
     * Unlike the fixed getters, this falls back to "1", so an unset flag-like key reads as on
     * rather than empty.
     */
    public String getStringOrOne(String key) {
        return preferences.getString(key, "1");
    }

    public String getStringOrZero(String key) {
        return preferences.getString(key, "0");
    }


}
