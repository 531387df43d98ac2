/*
 * Reads the app list that SplashActivity saved as JSON text in AppPrefs, turns each entry into a
 * LiveModel and shows the result in a three-column staggered grid.
 */
package dordario.paperhd.wallpaper.acti;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.adapter.MoreAdapter;
import dordario.paperhd.wallpaper.comm.AppPrefs;

/**
 * Lists the other apps that the launcher stored; MainActivity's Back opens it. Back from here
 * leaves the app, as nothing stays below it.
 */
public class More_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getSupportActionBar().hide();
        ArrayList<LiveModel> apps = new ArrayList<>();
        try {
            // When the stored text is not a JSON array, the constructor throws, the catch logs it,
            // and the grid shows empty.
            JSONArray array = new JSONArray(new AppPrefs(this).getMyResult());
            // An entry missing any of the four keys throws and ends the loop; entries before it
            // are still shown.
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                LiveModel model = new LiveModel();
                model.setAppName(c.getString("app_name"));
                model.setAppLink(c.getString("app_link"));
                model.setPackageName(c.getString("package_name"));
                model.setLogo(c.getString("app_logo"));
                apps.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid is built after the parse whatever it yielded, so a parse failure still shows
        // the screen.
        RecyclerView recycler = findViewById(R.id.morerec);
        recycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recycler.setAdapter(new MoreAdapter(this, apps));
    }
}
