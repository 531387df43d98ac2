/*
 * Loads categories from the server, stores them through DordaRioDatabase and shows what the store
 * returns in a two-column staggered grid. onCreateView builds the helpers, starts
 * LoadCategoriesTask when online and cachedCategories is empty, and creates only the interstitial
 * that getDisplayAdType selects: "0" for Facebook and "1" for AdMob. The tap handler, the two show
 * methods and the ad listeners share selectedIndex and adPending. launchDordaRio is the one place
 * that clears the flag, preloads the next ad and starts the activity with the tapped category's id
 * and name.
 */
package dordario.paperhd.wallpaper.acti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.adapter.CategoryAdapter;
import dordario.paperhd.wallpaper.comm.ApiConstants;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.HttpApiClient;
import dordario.paperhd.wallpaper.comm.DordaRioDatabase;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;
import dordario.paperhd.wallpaper.comm.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists categories in a two-column grid. A tap first goes through the configured interstitial
 * network, and DordaRioActivity opens only after the ad closes or fails, or when no ad can be
 * shown.
 */
public class CategoryFragment extends Fragment {

  /**
   * The hosting activity, taken in onCreateView and used for the helpers, the adapter, the toast
   * and the launch intent.
   */
  private Context context;

  /**
   * Filled by LoadCategoriesTask and handed whole to saveCategories; it is only appended to here,
   * and while it is non-empty onCreateView skips the download and reuses categories.
   */
  private ArrayList<LiveModel> cachedCategories = new ArrayList<LiveModel>();

  private RecyclerView recyclerView;
  /**
   * Backs the adapter and the click lookup; after a download it is replaced by what
   * categoryStore.getCategories returns, so grid positions index this list.
   */
  private ArrayList<LiveModel> categories = new ArrayList<LiveModel>();

  /**
   * Built anew by loadAdmobAd for each AdMob request.
   */
  AdRequest adRequest;
  /**
   * Created in onCreateView only when the ad type is "1" and an AdMob id is set; it stays null
   * otherwise.
   */
  InterstitialAd admobInterstitial;
  /**
   * Created in onCreateView only when the ad type is "0" and a Facebook id is set; it stays null
   * otherwise.
   */
  com.facebook.ads.InterstitialAd facebookInterstitial;

  private HttpApiClient apiClient;
  private DordaRioDatabase categoryStore;
  private LoadingDialog loaderHelper;
  private AppPrefs adSettings;
  private NetworkChecker networkChecker;

  /**
   * Server root from AppPrefs.getDordaRio; the category endpoint is appended to it.
   */
  private String baseUrl;

  /**
   * Holds the tapped adapter position, which launchDordaRio uses to index categories.
   */
  private int selectedIndex;

  /**
   * Set on a tap and cleared by launchDordaRio. Load-error listeners open a category only while it
   * is set, so an error from a background preload does nothing.
   */
  private boolean adPending = false;

  // Shows the AdMob interstitial when it is ready; otherwise opens the category right away if a click is pending.
  private void showAdmobAd() {
    // An empty AdMob id means admobInterstitial was never created, so it is not touched and the
    // method falls through to opening the category if a tap is pending.
    if (!adSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
      if (admobInterstitial.isLoaded()) {
        admobInterstitial.show();
        return;
      }

      // A tap that finds no ready ad opens the category at once rather than waiting for a load.
      if (!adPending) {
        return;
      }
    } else if (!adPending) {
      return;
    }

    launchDordaRio();
  }

  // Shows the Facebook interstitial when it is ready; otherwise opens the category right away if a click is pending.
  private void showFacebookAd() {
    // onCreateView creates facebookInterstitial only when getFbInterstitial is not empty, so this
    // check guards the same object.
    if (!adSettings.getFbInterstitial().equalsIgnoreCase("")) {
      if (facebookInterstitial.isAdLoaded()) {
        facebookInterstitial.show();
        return;
      }

      if (!adPending) {
        return;
      }
    } else if (!adPending) {
      return;
    }

    launchDordaRio();
  }

  private void launchDordaRio() {
    // Starts the next interstitial load before leaving, so a later tap may find an ad ready; the
    // type check mirrors the one in onItemClick.
    if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
      loadFacebookAd();
    } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
      loadAdmobAd();
    }

    // Cleared before the activity starts, so a load error from the preload just started does not
    // open the category again.
    adPending = false;

    Intent intent = new Intent(context, DordaRioActivity.class);
    // selectedIndex is an adapter position, so it is valid only while categories is the list the
    // adapter was given.
    intent.putExtra("cat_id", categories.get(selectedIndex).getCateId());
    intent.putExtra("cat_name", categories.get(selectedIndex).getCateName());
    startActivity(intent);
  }

  public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
    String responseBody = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Posts with no parameters or headers; a null or empty reply skips parsing.
      responseBody = apiClient.postRequest(baseUrl + ApiConstants.categoryListEndpoint, null, null);

      try {
        if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
          JSONObject jsonObject = new JSONObject(responseBody);
          // Only a "Success" value of True, in any letter case, leads to parsing; any other value,
          // or a JSON exception caught below, leaves the store as it was.
          if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
            JSONArray array = jsonObject.getJSONArray("data");

            // Empties the shown list; parsed items go into cachedCategories instead, and
            // categories is refilled from the store in onPostExecute.
            categories.clear();

            for (int index = 0; index < array.length(); index++) {
              JSONObject categoryObject = array.getJSONObject(index);

              LiveModel category = new LiveModel();
              category.setCateId(categoryObject.getString("cat_id"));
              category.setCateName(categoryObject.getString("cat_name"));

              cachedCategories.add(category);
            }

            categoryStore.saveCategories(cachedCategories);
          }
        }
      } catch (Exception e) {
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);

      loaderHelper.hideLoading();

      // Runs on the main thread after the download, so the grid is rebuilt from the store whether
      // or not the request succeeded.
      categories = categoryStore.getCategories();
      setupRecyclerView();
    }
  }

  private void setupRecyclerView() {
    // The adapter keeps the categories reference passed here, so reassigning categories needs
    // another call to this method.
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

    recyclerView.setAdapter(new CategoryAdapter(context, categories));
  }

  public void loadAdmobAd() {
    if (networkChecker.isNetworkConnected() && !adSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
      // Skips a new request while one is in flight or an ad is already waiting, so repeated
      // launches do not stack loads.
      if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
        adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
      }
    }
  }

  public void loadFacebookAd() {
    if (networkChecker.isNetworkConnected()) {
      if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
        facebookInterstitial.loadAd();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.category_fragment, container, false);

    context = getActivity();

    recyclerView = v.findViewById(R.id.catrec);

    categoryStore = new DordaRioDatabase(context);
    adSettings = new AppPrefs(context);
    networkChecker = new NetworkChecker(context);
    apiClient = new HttpApiClient(context);

    loaderHelper = new LoadingDialog(context);

    baseUrl = adSettings.getDordaRio();

    // Runs before LoadCategoriesTask starts, since both the task and its onPostExecute use the
    // store.
    categoryStore.checkDatabase();

    if (networkChecker.isNetworkConnected()) {
      if (cachedCategories.size() == 0) {
        loaderHelper.showLoading();

        new LoadCategoriesTask().execute();
      } else {
        setupRecyclerView();
      }
    } else {
      // When offline no grid is set up, and the ad setup below still runs.
      Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
    }

    if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
      if (!adSettings.getFbInterstitial().equalsIgnoreCase("")) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), adSettings.getFbInterstitial());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
          @Override
          public void onInterstitialDisplayed(Ad ad) {

          }

          @Override
          public void onInterstitialDismissed(Ad ad) {
            // Closing a shown ad is what opens the category after a tap.
            launchDordaRio();
          }

          @Override
          public void onError(Ad ad, AdError adError) {
            Log.e("errorinr", "" + adError.getErrorMessage());

            // Preload failures, with adPending false, are only logged; a failure while a tap waits
            // opens the category without an ad.
            if (adPending) {
              launchDordaRio();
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

        loadFacebookAd();
      }
    }

    if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
      if (!adSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
        admobInterstitial = new InterstitialAd(getActivity());
        admobInterstitial.setAdUnitId(adSettings.getInterstitialAdsId());
        admobInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();

            launchDordaRio();
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // As with Facebook, a load failure opens the category only when a tap is waiting.
            if (adPending) {
              launchDordaRio();
            }
          }
        });

        loadAdmobAd();
      }
    }

    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, final int position) {

        selectedIndex = position;
        adPending = true;

        // With any ad type other than "0" or "1", a tap only records the position and the flag,
        // and no screen opens.
        if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
          showFacebookAd();
        } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
          showAdmobAd();
        }
      }
    }));

    return v;
  }
}
