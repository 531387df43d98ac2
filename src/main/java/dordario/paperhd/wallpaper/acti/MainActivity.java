/*
 * Runs the home screen. It shows a start view that leads to WallListActivity, two featured app
 * cards with a grid of further apps read from cached JSON, and a native ad. The stored ad type
 * picks Facebook or Google ads. Tapping the start view sets loadRequested and tries to show that
 * network's interstitial. openWallList then runs from the ad's dismiss or close callback, from a
 * load error while a tap is pending, or at once when no ad is ready or no ID is stored.
 * LoadAppsTask parses the app list in the background, and its onPostExecute fills the cards and
 * hands the remaining entries to MoreAdapter.
 */
package dordario.paperhd.wallpaper.acti;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.adapter.MoreAdapter;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ImageView startLiveView, moreImage1, moreImage2;
    /**
     * Rebuilt each time loadGoogleInterstitial starts a request.
     */
    AdRequest googleAdRequest;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Created only when ad type is "1" and getInterstitialAdsId is non-empty.
     * showGoogleInterstitial and loadGoogleInterstitial test that ID before they touch this field.
     */
    InterstitialAd googleInterstitial;

    private AppPrefs adConfig;
    private RecyclerView appRecycler;
    private Context activityContext;
    private NetworkChecker networkChecker;
    private LoadingDialog appListLoader;
    /**
     * Filled by LoadAppsTask and passed to MoreAdapter by setupRecycler. When there are more than
     * two entries, the first two are removed before the grid is built.
     */
    private ArrayList<LiveModel> apps = new ArrayList<>();
    private Button firstButton, secondButton;
    private TextView adsTitle1, adsTitle2;
    private String firstAppLink, secondAppLink, firstAppLogo, secondAppLogo, firstAppName, secondAppName;
    private RelativeLayout card1, card2, nativeSection;
    /**
     * True from a tap on the start view until the next openWallList. Load-error callbacks and the
     * fallback branches of the show methods open the list only while it is set.
     */
    private boolean loadRequested = false;
    private NativeAd facebookNativeAd;
    private NativeAdLayout nativeAdLayout;

    /**
     * unregisterView runs first so the ad can be bound to the newly inflated view. Title and
     * call-to-action are the clickable views, while media and icon are passed to
     * registerViewForInteraction separately.
     */
    private void populateFacebookAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // Inflated with attachToRoot false and then added explicitly on the next line.
        RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.native_ad, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The choices container is cleared before the new options view is added at index 0, so it
        // holds one options view.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's layout space when there is no call to action. Its text is
        // still set on the next line.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // Ad type "0" uses Facebook ads, "1" uses Google ads; preload the next interstitial before leaving.
    private void openWallList() {
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
            loadFacebookInterstitial();
        } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
            loadGoogleInterstitial();
        }
        // Cleared before the preloaded ad can fail. Otherwise the error callbacks would start the
        // list a second time.
        loadRequested = false;
        startActivity(new Intent(MainActivity.this, WallListActivity.class));
    }

    /**
     * Called from onCreate only for ad type "0" when getNativeAd is non-empty. The ad unit itself
     * comes from getFbNative. A load error is only logged.
     */
    private void loadFacebookNative() {
        facebookNativeAd = new NativeAd(this, adConfig.getFbNative());
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("errornat", "" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Fills native_ad_container only once the ad has loaded.
                populateFacebookAd(facebookNativeAd);
            }
        });
        facebookNativeAd.loadAd();
    }

    /**
     * Shows a loaded ad, and navigation then waits for onAdClosed. If the ID is empty or the ad is
     * not ready, the list opens at once, provided a tap is pending. For example, a tap while the
     * ad is still loading finds isLoaded false and loadRequested true, so openWallList runs
     * immediately.
     */
    private void showGoogleInterstitial() {
        if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
            if (googleInterstitial.isLoaded()) {
                googleInterstitial.show();
            } else if (loadRequested) {
                openWallList();
            }
        } else if (loadRequested) {
            openWallList();
        }
    }

    /**
     * The Facebook counterpart of showGoogleInterstitial. Its availability check reads
     * getFbInterstitial, the same value onCreate checks before creating facebookInterstitial.
     */
    private void showFacebookInterstitial() {
        if (!adConfig.getFbInterstitial().equalsIgnoreCase("")) {
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else if (loadRequested) {
                openWallList();
            }
        } else if (loadRequested) {
            openWallList();
        }
    }

    /**
     * Requests a Google native content ad for the getNativeAd unit. A loaded ad is bound to a
     * freshly inflated ad_content view before that view replaces the placeholder's contents.
     */
    private void loadContentAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, adConfig.getNativeAd());
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView)
                        getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Uses default video options.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build();
        builder.withNativeAdOptions(adOptions);
        // The failure listener only calls super, so the placeholder keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Lays the grid out as three vertical staggered columns. onPostExecute calls it after trimming
     * apps, so the adapter sees the trimmed list.
     */
    private void setupRecycler() {
        appRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        appRecycler.setAdapter(new MoreAdapter(this, apps));
    }

    /**
     * Parses the cached JSON from getMyResult into apps. It also captures the first two entries
     * for the featured cards.
     */
    public class LoadAppsTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Replaced by getMyResult in doInBackground.
         */
        String json = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            json = adConfig.getMyResult();
            try {
                // Dismisses the dialog that onCreate shows before starting this task.
                appListLoader.hideLoading();
                // Null or empty JSON adds nothing to apps, and onPostExecute then hides both
                // cards.
                if (json != null && !json.equalsIgnoreCase("")) {
                    // A parse error or a missing key jumps to the catch. Entries added before the
                    // error stay in apps.
                    JSONArray arrayList = new JSONArray(json);
                    // For an array of five entries, five models are added and the card fields are
                    // rewritten on every pass with the same values from indexes 0 and 1. With a
                    // single entry, reading index 1 throws after that entry was added, leaving
                    // apps with one item.
                    for (int i = 0; i < arrayList.length(); i++) {
                        JSONObject c = arrayList.getJSONObject(i);
                        LiveModel model = new LiveModel();
                        model.setAppName(c.getString("app_name"));
                        model.setAppLink(c.getString("app_link"));
                        model.setPackageName(c.getString("package_name"));
                        model.setLogo(c.getString("app_logo"));
                        apps.add(model);
                        // The first two entries are shown in the featured cards.
                        firstAppName = arrayList.getJSONObject(0).getString("app_name");
                        secondAppName = arrayList.getJSONObject(1).getString("app_name");
                        firstAppLink = arrayList.getJSONObject(0).getString("app_link");
                        secondAppLink = arrayList.getJSONObject(1).getString("app_link");
                        firstAppLogo = arrayList.getJSONObject(0).getString("app_logo");
                        secondAppLogo = arrayList.getJSONObject(1).getString("app_logo");
                    }
                }
            } catch (Exception e) {
                // The exception is only printed, and onPostExecute still runs with whatever apps
                // holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Needs at least three entries. The first two move into the cards and are removed from
            // apps, so the grid lists the rest. With exactly two, the cards are hidden and both
            // entries stay in the grid.
            if (apps.size() > 2) {
                card1.setVisibility(View.VISIBLE);
                card2.setVisibility(View.VISIBLE);
                // Removing index 0 twice drops the original first and second entries. For five
                // parsed entries, the grid shows entries three to five.
                apps.remove(0);
                apps.remove(0);
                Picasso.get().load(firstAppLogo).into(moreImage1);
                Picasso.get().load(secondAppLogo).into(moreImage2);
                adsTitle1.setText(firstAppName);
                adsTitle2.setText(secondAppName);
                // Selecting the titles lets a TextView set up for marquee ellipsizing scroll its
                // text.
                adsTitle1.setSelected(true);
                adsTitle2.setSelected(true);
            } else {
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
            }
            // Runs on both branches, so the grid gets an adapter even when the cards are hidden.
            setupRecycler();
        }
    }

    /**
     * Assigns each child view to its role on the NativeContentAdView before filling the text and
     * images. setNativeAd comes last, after the views are populated.
     */
    public void populateContentAd(NativeContentAd nativeContentAd,
                                  NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used. With no images, the image view keeps its inflated content.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo hides the logo view but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Starts a request only when online, when an ID is stored, and when no ad is already loading
     * or loaded. Repeated calls from openWallList therefore leave a pending or ready ad alone.
     */
    public void loadGoogleInterstitial() {
        if (networkChecker.isNetworkConnected()) {
            if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("") && !googleInterstitial.isLoading() && !googleInterstitial.isLoaded()) {
                googleAdRequest = new AdRequest.Builder().build();
                googleInterstitial.loadAd(googleAdRequest);
            }
        }
    }

    /**
     * Starts a request only when online, and skips it when an ad is already loaded.
     */
    public void loadFacebookInterstitial() {
        if (networkChecker.isNetworkConnected()) {
            // facebookInterstitial is null unless ad type is "0" and getFbInterstitial is non-empty.
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish removes this activity after More_Activity is started.
        startActivity(new Intent(MainActivity.this, More_Activity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        activityContext = MainActivity.this;
        adConfig = new AppPrefs(this);
        networkChecker = new NetworkChecker(this);
        appListLoader = new LoadingDialog(this);
        appRecycler = findViewById(R.id.moreapprec2);
        moreImage1 = findViewById(R.id.imgmore1);
        moreImage2 = findViewById(R.id.imgmore2);
        adsTitle1 = findViewById(R.id.adstitle1);
        adsTitle2 = findViewById(R.id.adstitle2);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        firstButton = findViewById(R.id.btn_1);
        secondButton = findViewById(R.id.btn_2);
        nativeSection = findViewById(R.id.nativeshow);
        // Built only for ad type "0" with a stored Facebook interstitial ID. Its listener opens
        // the list on every dismissal, but on errors only while a tap is pending.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("0") && !adConfig.getFbInterstitial().equalsIgnoreCase("")) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, adConfig.getFbInterstitial());
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Runs after every dismissal, whether or not loadRequested is still set.
                    openWallList();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("errorinr", "" + adError.getErrorMessage());
                    if (loadRequested) {
                        openWallList();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Starts the first request right away, so an ad may be ready by the first tap.
            loadFacebookInterstitial();
        }
        // Google counterpart: onAdClosed always opens the list, while onAdFailedToLoad does so
        // only while a tap is pending.
        if (adConfig.getDisplayAdType().equalsIgnoreCase("1") && !adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
            googleInterstitial = new InterstitialAd(this);
            googleInterstitial.setAdUnitId(adConfig.getInterstitialAdsId());
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("adclose", "close");
                    openWallList();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (loadRequested) {
                        openWallList();
                    }
                }
            });
            loadGoogleInterstitial();
        }
        // Both ad types are gated on getNativeAd. Type "0" shows nativeSection for the Facebook
        // ad, while any other type hides it and fills fl_adplaceholder instead.
        if (!adConfig.getNativeAd().equalsIgnoreCase("")) {
            if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
                nativeSection.setVisibility(View.VISIBLE);
                loadFacebookNative();
            } else {
                nativeSection.setVisibility(View.GONE);
                loadContentAd();
            }
        }
        // When offline, neither the loading dialog nor LoadAppsTask runs, and the grid gets no
        // adapter.
        if (networkChecker.isNetworkConnected()) {
            if (apps.size() == 0) {
                appListLoader.showLoading();
                new LoadAppsTask().execute();
            } else {
                setupRecycler();
            }
        }
        startLiveView = findViewById(R.id.startlive);
        startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the show call so the fallback branches and error listeners know the
                // user asked for the list.
                loadRequested = true;
                // For an ad type other than "0" or "1", a tap sets the flag and does nothing else.
                if (adConfig.getDisplayAdType().equalsIgnoreCase("0")) {
                    showFacebookInterstitial();
                } else if (adConfig.getDisplayAdType().equalsIgnoreCase("1")) {
                    showGoogleInterstitial();
                }
            }
        });
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links come from the first two JSON entries. They stay null until
                // LoadAppsTask has parsed them.
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(firstAppLink));
                    startActivity(webIntent);
                } catch (ActivityNotFoundException ex) {
                    // Only ActivityNotFoundException is caught here. It covers a link that no
                    // installed app can handle.
                    Toast.makeText(activityContext, "no app found to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the first button, using the second JSON entry's link.
                try {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(secondAppLink));
                    startActivity(webIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activityContext, "no app found to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
