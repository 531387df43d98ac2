package dordario.paperhd.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import dordario.paperhd.wallpaper.acti.MainActivity;
import dordario.paperhd.wallpaper.acti.SplashActivity;
import dordario.paperhd.wallpaper.comm.AppPrefs;

public class StartAndHomeTest extends AppTestBase {

    private MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = awaitStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView grid = main.findViewById(R.id.moreapprec2);
        waitFor(() -> grid.getChildCount() > 0);
        return main;
    }

    @Test
    public void launcherStoresSettingsAndHomeShowsTheApps() throws Exception {
        MainActivity main = startApp();
        AppPrefs prefs = new AppPrefs(app());
        assertEquals(server.baseUrl(), prefs.getDordaRio());
        assertEquals("1", prefs.getDisplayAdType());
        JSONArray apps = new JSONArray(prefs.getMyResult());
        assertEquals(4, apps.length());

        assertEquals(View.VISIBLE, main.findViewById(R.id.card1).getVisibility());
        assertEquals(apps.getJSONObject(0).getString("app_name"), ((TextView) main.findViewById(R.id.adstitle1)).getText().toString());
        assertEquals(apps.getJSONObject(1).getString("app_name"), ((TextView) main.findViewById(R.id.adstitle2)).getText().toString());
        RecyclerView grid = main.findViewById(R.id.moreapprec2);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(apps.getJSONObject(2).getString("app_name"), ((TextView) grid.getChildAt(0).findViewById(R.id.adstitlecus)).getText().toString());
    }
}
