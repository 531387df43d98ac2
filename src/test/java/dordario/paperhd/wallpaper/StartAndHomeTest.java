/*
 * Runs the app from the splash screen to the home screen and checks what home builds from the
 * settings the server sent. startApp follows the intent the splash starts and returns once the
 * more-apps grid has rows. The tests then click buttons and read the intents recorded as started.
 * The apps list is a JSON array stored in AppPrefs, which the tests parse to learn the expected
 * names and links.
 */
package dordario.paperhd.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dordario.paperhd.wallpaper.acti.MainActivity;
import dordario.paperhd.wallpaper.acti.More_Activity;
import dordario.paperhd.wallpaper.acti.SplashActivity;
import dordario.paperhd.wallpaper.acti.WallListActivity;
import dordario.paperhd.wallpaper.comm.AppPrefs;

public class StartAndHomeTest extends AppTestBase {

    /**
     * Home is built from the splash's own intent, so any extras the splash adds reach it.
     */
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
        // The splash stored the server as API root, ad type "1" and a four-app JSON array.
        assertEquals(server.baseUrl(), prefs.getDordaRio());
        assertEquals("1", prefs.getDisplayAdType());
        JSONArray apps = new JSONArray(prefs.getMyResult());
        assertEquals(4, apps.length());

        // The first two apps fill the two cards and the other two the grid, so grid row 0 shows
        // app 2.
        assertEquals(View.VISIBLE, main.findViewById(R.id.card1).getVisibility());
        assertEquals(apps.getJSONObject(0).getString("app_name"), ((TextView) main.findViewById(R.id.adstitle1)).getText().toString());
        assertEquals(apps.getJSONObject(1).getString("app_name"), ((TextView) main.findViewById(R.id.adstitle2)).getText().toString());
        RecyclerView grid = main.findViewById(R.id.moreapprec2);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(apps.getJSONObject(2).getString("app_name"), ((TextView) grid.getChildAt(0).findViewById(R.id.adstitlecus)).getText().toString());
    }

    @Test
    public void cardAndInstallButtonsOpenTheAppLinks() throws Exception {
        MainActivity main = startApp();
        JSONArray apps = new JSONArray(new AppPrefs(app()).getMyResult());
        // Card button 2 opens app 1's link with ACTION_VIEW, and the install button on grid row 1
        // opens app 3's.
        main.findViewById(R.id.btn_2).performClick();
        Intent card = nextStarted();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        assertEquals(apps.getJSONObject(1).getString("app_link"), card.getDataString());
        RecyclerView grid = main.findViewById(R.id.moreapprec2);
        grid.getChildAt(1).findViewById(R.id.btn_inst).performClick();
        assertEquals(apps.getJSONObject(3).getString("app_link"), nextStarted().getDataString());

        // On a device with no app for the links the taps say so instead of crashing.
        shadowOf(app()).checkActivities(true);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so this tap and the next reach the app's handling of that case.
        main.findViewById(R.id.btn_1).performClick();
        assertEquals("no app found to open the link", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).findViewById(R.id.btn_inst).performClick();
        // Each failed tap toasts once, and no intent is recorded as started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted());
    }

    // Type "0" runs the Facebook native ad and interstitial, type "1" the Google ones.
    @Test
    public void startButtonOpensTheWallListThroughEitherAdType() {
        startApp();
        AppPrefs prefs = new AppPrefs(app());
        // Each ad type fills its own container with one ad view, and the nativeshow view is
        // visible only for type "0".
        for (String type : new String[]{"0", "1"}) {
            prefs.setDisplayAdType(type);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup nativeAd = main.findViewById(type.equals("0") ? R.id.native_ad_container : R.id.fl_adplaceholder);
            waitFor(() -> nativeAd.getChildCount() == 1);
            TextView title = nativeAd.findViewById(type.equals("0") ? R.id.native_ad_title : R.id.contentad_headline);
            assertEquals(type.equals("0") ? "Advertiser" : "Headline", title.getText().toString());
            assertEquals(type.equals("0") ? View.VISIBLE : View.GONE, main.findViewById(R.id.nativeshow).getVisibility());
            // Drains every intent started so far so that awaitStarted below returns the one the
            // start click causes.
            while (nextStarted() != null) {
            }
            main.findViewById(R.id.startlive).performClick();
            assertEquals(WallListActivity.class.getName(), awaitStarted().getComponent().getClassName());
        }
    }

    @Test
    public void backOpensMoreAppsAndClosesHome() {
        MainActivity main = startApp();
        // Back finishes home and opens the more-apps screen, which lists all four stored apps.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent more = nextStarted();
        assertEquals(More_Activity.class.getName(), more.getComponent().getClassName());
        More_Activity moreApps = Robolectric.buildActivity(More_Activity.class, more).setup().get();
        RecyclerView list = moreApps.findViewById(R.id.morerec);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineLauncherOpensHomeWithoutSettings() {
        // Without network the splash still moves on to home but stores no API root, which reads
        // back empty, and home's grid gets no adapter.
        offline();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", new AppPrefs(app()).getDordaRio());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(((RecyclerView) main.findViewById(R.id.moreapprec2)).getAdapter());
    }
}
