/*
 * Fetches the HD wallpaper list from the base URL that AppPrefs holds, shows it in a two-column
 * staggered grid, and opens the detail screen for a tapped cell. onCreateView builds the views and
 * helpers. Only when a network is up does it show the loading dialog and start LoadHdWallsTask.
 * The task's background step fills the wallpapers field, and its main-thread step hides the dialog
 * and attaches the adapter. The click listener reads that same field, so a tap's position indexes
 * the list the adapter shows.
 */
package dordario.paperhd.wallpaper.acti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.adapter.HdWallAdapter;
import dordario.paperhd.wallpaper.comm.ApiConstants;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.HttpApiClient;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;
import dordario.paperhd.wallpaper.comm.RecyclerItemClickListener;

/**
 * Lists the HD wallpapers in a two-column grid; a tap opens DetailHDActivity with the image URL.
 */
public class HdWallFragment extends Fragment {

  private Context context;
  private RecyclerView recyclerView;
  /**
   * Starts empty and is filled only by the background task, so the grid has no items until
   * onPostExecute attaches the adapter.
   */
  private ArrayList<LiveModel> wallpapers = new ArrayList<LiveModel>();

  private HttpApiClient apiClient;
  private LoadingDialog loaderHelper;
  private AppPrefs prefs;

  /**
   * doInBackground runs off the main thread; onPostExecute then runs on the main thread after it,
   * whatever it managed to parse.
   */
  public class LoadHdWallsTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
      // Null keys and values send an empty form. A failed request returns "", which the JSONObject
      // constructor rejects, so the catch leaves the list empty.
      String responseBody = apiClient.postRequest(prefs.getDordaRio() + ApiConstants.hdWallListEndpoint, null, null);

      try {
        JSONObject jsonObject = new JSONObject(responseBody);
        // Items are read only when Success is "True" in any letter case; any other value leaves
        // the grid empty.
        if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
          JSONArray array = jsonObject.getJSONArray("data");
          // A cell missing id, hdwall or datetime throws and ends the loop: cells before it stay
          // in the list, and that one and the rest are dropped.
          for (int index = 0; index < array.length(); index++) {
            JSONObject wallObject = array.getJSONObject(index);

            LiveModel wallpaper = new LiveModel();
            wallpaper.setId(wallObject.getString("id"));
            wallpaper.setHdwall(wallObject.getString("hdwall"));
            wallpaper.setDatetime(wallObject.getString("datetime"));
            wallpapers.add(wallpaper);
          }
        }
      } catch (Exception e) {
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      loaderHelper.hideLoading();
      recyclerView.setAdapter(new HdWallAdapter(context, wallpapers));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.hd_fragment, container, false);

    context = getActivity();
    recyclerView = v.findViewById(R.id.hdrec);
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

    prefs = new AppPrefs(context);
    apiClient = new HttpApiClient(context);
    loaderHelper = new LoadingDialog(context);

    // Offline, only the toast appears: no request is sent, no dialog shows and the grid never gets
    // an adapter.
    if (new NetworkChecker(context).isNetworkConnected()) {
      loaderHelper.showLoading();
      new LoadHdWallsTask().execute();
    } else {
      Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
    }

    // The position is the adapter index, which matches the wallpapers index because the adapter
    // was given this list. Tapping the second cell sends pos 1 and that cell's hdwall URL.
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        Intent intent = new Intent(context, DetailHDActivity.class);
        intent.putExtra("pos", position);
        intent.putExtra("arrlist", wallpapers.get(position).getHdwall());
        startActivity(intent);
      }
    }));

    return v;
  }
}
