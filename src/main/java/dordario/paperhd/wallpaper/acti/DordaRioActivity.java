/*
 * Lists one category's live wallpapers in a two-column staggered grid, filling it from the
 * DordaRioDatabase cache and paging more rows from the server. onCreate shows cached rows if there
 * are any and otherwise starts LoadModelsTask. Scrolling to the end starts another task while the
 * server's last status is "1", and swipe-to-refresh starts one marked as a refresh. The task posts
 * the category id, a page count and the last record id, writes results to the cache and appends
 * them to models, then advances the stored paging values in AppPrefs unless it is a refresh.
 * Tapping an item opens DetailLiveActivity with that item's gif URL.
 */
package dordario.paperhd.wallpaper.acti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.adapter.DordaRioAdapter;
import dordario.paperhd.wallpaper.comm.ApiConstants;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.EndlessRecyclerOnScrollListener;
import dordario.paperhd.wallpaper.comm.HttpApiClient;
import dordario.paperhd.wallpaper.comm.DordaRioDatabase;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;
import dordario.paperhd.wallpaper.comm.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DordaRioActivity extends AppCompatActivity {

    /**
     * Public and static; every LoadModelsTask sets it to true just before it sends its request.
     */
    public static boolean dataRequested = false;
    private RecyclerView recyclerView;
    private Context context;
    private NetworkChecker network;
    /**
     * Copied from the server's "status" field after each response. Only "1" lets scrolling load
     * another page, and it starts as "1" so the first scroll may page.
     */
    private String status = "1";
    private LoadingDialog progress;
    DordaRioAdapter adapter;
    /**
     * Both the adapter and the click handler index this list; reloadModels replaces it with a new
     * list from the cache.
     */
    private ArrayList<LiveModel> models = new ArrayList<>();
    private String serverUrl;
    private HttpApiClient apiClient;
    private LinearLayout adContainer;
    private AppPrefs prefs;
    private String categoryId, categoryName;
    private SwipeRefreshLayout refreshLayout;
    private DordaRioDatabase cache;
    private TextView titleView;

    /**
     * Set just before a task is created; the task copies it into its own final field.
     */
    private boolean isRefreshing = false;

    /**
     * The list is handed over again because models may have been reassigned after the adapter was
     * built, as onCreate does when it reads the cache.
     */
    private void refreshAdapter() {
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
    }

    public void setupRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DordaRioAdapter(context, models);
        recyclerView.setAdapter(adapter);
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int itemCount, RecyclerView view) {

                // A response whose status is not "1" stops paging for good in this activity, since
                // only a later response can set status back.
                if (status.equalsIgnoreCase("1")) {
                    if (network.isNetworkConnected()) {
                        // A load-more uses the stored page and record counters, not the refresh
                        // values.
                        isRefreshing = false;
                        new LoadModelsTask().execute();
                    } else {
                        Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "No More Records", Toast.LENGTH_LONG).show();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * After a refresh the task has appended its rows to models; this replaces that list with
     * whatever the cache now holds for the category.
     */
    public void reloadModels() {
        models = cache.getImagesByCategory(categoryId);
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_wall);
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = DordaRioActivity.this;

        prefs = new AppPrefs(context);
        network = new NetworkChecker(context);
        apiClient = new HttpApiClient(context);
        progress = new LoadingDialog(context);
        cache = new DordaRioDatabase(context);

        recyclerView = findViewById(R.id.rec_live);

        refreshLayout = findViewById(R.id.swiperefresh);
        titleView = findViewById(R.id.txtname);

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("cat_id");
        categoryName = intent.getStringExtra("cat_name");
        titleView.setText(categoryName);

        // Must run before refreshAdapter or any task's onPostExecute, which use the adapter it
        // creates.
        setupRecyclerView();

        // Read before any task starts, because doInBackground builds the request URL from it.
        serverUrl = prefs.getDordaRio();
        models = cache.getImagesByCategory(categoryId);
        // Only an empty cache triggers a request here; with cached rows nothing is fetched until
        // the user scrolls or refreshes.
        if (models.size() == 0) {
            if (network.isNetworkConnected()) {
                new LoadModelsTask().execute();
            } else {
                Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
            }
        } else {
            refreshAdapter();
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(context, DetailLiveActivity.class);
                i.putExtra("pos", position);
                // The position is valid only while models is the same list the adapter shows,
                // which refreshAdapter and reloadModels keep true.
                i.putExtra("arrlist", models.get(position).getGifimg());
                startActivity(i);
            }
        }));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (network.isNetworkConnected()) {
                    isRefreshing = true;
                    new LoadModelsTask().execute();
                    // The spinner stops at once; the loading dialog the task shows stands in for
                    // it.
                    refreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                }
            }
        });

        adContainer = findViewById(R.id.livebottom);
        // Same ad choice as the detail screen: "0" for the Facebook banner, "1" for the Google
        // banner, nothing for other values or empty ids.
        if (network.isNetworkConnected()) {
            if (prefs.getDisplayAdType().equalsIgnoreCase("0")) {

                if (!prefs.getFbBanner().equalsIgnoreCase("")) {

                    AdView adView = new AdView(this, prefs.getFbBanner(), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    adContainer.addView(adView);
                    // Request an ad
                    adView.loadAd();

                }
            } else if (prefs.getDisplayAdType().equalsIgnoreCase("1")) {

                if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {

                    com.google.android.gms.ads.AdView googleAdView = new com.google.android.gms.ads.AdView(this);
                    googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    googleAdView.setAdUnitId(prefs.getBannerAdsCode());
                    // Add the ad view to your activity layout
                    adContainer.addView(googleAdView);
                    // Request an ad
                    googleAdView.loadAd(new AdRequest.Builder().build());

                }
            }
        }
    }

    public class LoadModelsTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        // Taken when the task is made, so a load-more started while a refresh runs doesn't change
        // how this task pages.
        private final boolean isRefreshing = DordaRioActivity.this.isRefreshing;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> postKeys = new ArrayList<String>();
            ArrayList<String> postValues = new ArrayList<String>();

            postKeys.add(ApiConstants.catIdParam);
            postValues.add(categoryId);

            postKeys.add(ApiConstants.countParam);
            // A refresh always asks for count "1". Otherwise the value stored under the category
            // id is sent, read through getStringOrOne.
            String count = isRefreshing ? "1" : prefs.getStringOrOne(categoryId);
            postValues.add(count);

            postKeys.add(ApiConstants.recIdParam);
            // A refresh sends record id "0". Otherwise the id stored under "Rec" + category id is
            // sent.
            String rec_id = isRefreshing ? "0" : prefs.getStringOrZero("Rec" + categoryId);
            postValues.add(rec_id);

            dataRequested = true;

            // postRequest runs here on the background thread; a null or empty response skips all
            // parsing and leaves the prefs unchanged.
            response = apiClient.postRequest(serverUrl + ApiConstants.imageListEndpoint, postKeys, postValues);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject object = new JSONObject(response);
                    // Read before "Success" is checked, so even a response without data can end
                    // paging.
                    status = object.getString("status");
                    ArrayList<LiveModel> addingModels = new ArrayList<>();

                    if (object.getString("Success").equalsIgnoreCase("True")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jObject = jsonArray.getJSONObject(j);
                            LiveModel model = new LiveModel();
                            model.setId(jObject.getString("id"));
                            model.setPngimg(jObject.getString("img"));
                            model.setGifimg(jObject.getString("gif"));
                            model.setDate(jObject.getString("date"));
                            addingModels.add(model);
                        }
                        // Stores the id of the last row received as the next record id: rows with
                        // ids 40, 39 and 38 store "38". An empty page or a refresh leaves the
                        // stored id as it was.
                        if(!isRefreshing && addingModels.size() > 0){
                            prefs.putValue("Rec" + categoryId, addingModels.get(addingModels.size() - 1).getId());
                        }
                        // Rows are cached first and then appended to the list the adapter shows;
                        // the list only reaches the screen in onPostExecute.
                        cache.saveImages(addingModels, categoryId);
                        models.addAll(addingModels);
                    } else {
                        // A Toast must be shown from the main thread, so the background thread
                        // posts it there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "no data found", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // The page counter moves on after any parsed response, even one with no data.
                    // Stored "3" becomes "4"; a value that is not a number makes parseInt throw,
                    // the catch swallows it and the counter stays.
                    if(!isRefreshing){
                        int page = Integer.parseInt(prefs.getStringOrOne(categoryId));
                        prefs.putValue(categoryId, "" + (page + 1));
                    }
                }

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // An exception from hiding the dialog is ignored so the list is still updated
                // below.
                progress.hideLoading();
            } catch (Exception e) {

            }
            // A refresh shows the cache's full contents again, while a load-more just rebinds the
            // list the new rows were appended to.
            if (isRefreshing) {
                reloadModels();
            } else {
                refreshAdapter();
            }
        }
    }
}
