/*
 * Drives the category list, the paged wallpaper list and the app database against the test server.
 * fillPrefs points the app's API root at the server before each test. categories and wallpapers
 * build the two screens and wait until their RecyclerViews settle, while tap and awaitStarted
 * follow the intent each tap starts. Paging state lives in AppPrefs, with the page number stored
 * under the category id and the last loaded record id under Rec1, and tests read both back after
 * each load. Some tests then go offline or point the API at a dead path to show that the lists
 * fall back to what the database stored.
 */
package dordario.paperhd.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dordario.paperhd.wallpaper.Paplist.LiveModel;
import dordario.paperhd.wallpaper.acti.DetailLiveActivity;
import dordario.paperhd.wallpaper.acti.DordaRioActivity;
import dordario.paperhd.wallpaper.acti.WallListActivity;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.DordaRioDatabase;

public class LiveWallpaperTest extends AppTestBase {
    private AppPrefs prefs;

    /**
     * Runs before each test so that every screen calls the test server; ad type "1" and a test
     * interstitial id are stored alongside.
     */
    @Before
    public void fillPrefs() {
        prefs = new AppPrefs(app());
        prefs.setDordaRio(server.baseUrl());
        prefs.setDisplayAdType("1");
        prefs.setInterstitialAdsId("test-interstitial");
    }

    /**
     * A one-slot array lets the wait lambda keep the looked-up view, since captured locals must be
     * effectively final. The grid counts as ready once three category rows are laid out.
     */
    private RecyclerView categories() {
        WallListActivity list = Robolectric.buildActivity(WallListActivity.class).setup().get();
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> (grid[0] = list.findViewById(R.id.catrec)) != null && grid[0].getChildCount() == 3);
        return grid[0];
    }

    private static String text(RecyclerView list, int child, int id) {
        return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
    }

    /**
     * Taps a category row and checks that the started intent targets the wallpaper list screen.
     */
    private Intent openCategory(int child) {
        tap(categories(), child);
        Intent open = awaitStarted();
        assertEquals(DordaRioActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * count is the adapter size to wait for. When it is non-zero the list must also have laid out
     * rows, so the taps and child lookups that follow find views; with 0 only the closed dialog
     * and finished layout are awaited.
     */
    private static RecyclerView wallpapers(Intent open, int count) {
        RecyclerView list = Robolectric.buildActivity(DordaRioActivity.class, open).setup().get().findViewById(R.id.rec_live);
        waitFor(() -> loaded(list, count) && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    // The task grows the adapter's list in the background; the page is shown once its dialog closes.
    private static boolean loaded(RecyclerView list, int count) {
        Dialog loading = ShadowDialog.getLatestDialog();
        return list.getAdapter().getItemCount() == count && (loading == null || !loading.isShowing()) && !list.isLayoutRequested();
    }

    /**
     * Taps a wallpaper row, checks that the detail intent carries that row's adapter position as
     * pos, and returns the URL passed under arrlist.
     */
    private static String gifOfTapped(RecyclerView list, int child) {
        tap(list, child);
        Intent detail = awaitStarted();
        assertEquals(DetailLiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.getChildAdapterPosition(list.getChildAt(child)), detail.getIntExtra("pos", -1));
        return detail.getStringExtra("arrlist");
    }

    /**
     * A large scroll reaches the end of the list, which loads the next page. page is the expected
     * counter stored under category "1" and lastId the expected last record id under Rec1; for
     * example 12 rows leave page "3" and id "112".
     */
    private void scrollLoads(RecyclerView list, int count, String page, String lastId) {
        list.scrollBy(0, 100000);
        waitFor(() -> loaded(list, count));
        assertEquals(page, prefs.getStringOrOne("1"));
        assertEquals(lastId, prefs.getStringOrZero("Rec1"));
    }

    private static List<String> ids(List<LiveModel> images) {
        List<String> ids = new ArrayList<>();
        images.forEach(m -> ids.add(m.getId()));
        return ids;
    }

    @Test
    public void categoriesShowStayStoredForTheNextStartAndTapOpensOne() {
        // Row 1's background is the rain drawable, matched by the resource it was created from.
        RecyclerView grid = categories();
        assertEquals("Nature", text(grid, 0, R.id.txtcate));
        assertEquals(R.drawable.rain, shadowOf(grid.getChildAt(1).findViewById(R.id.relcate).getBackground()).getCreatedFromResId());

        // With the API root on a path the server does not answer, a second screen still lists all
        // three categories, read from what the first load stored.
        prefs.setDordaRio(server.baseUrl() + "gone/");
        grid = categories();
        assertEquals("Nature", text(grid, 0, R.id.txtcate));
        assertEquals("Rain", text(grid, 1, R.id.txtcate));
        assertEquals("Space", text(grid, 2, R.id.txtcate));

        // Tapping passes the category's id and name on to the wallpaper list.
        tap(grid, 1);
        Intent open = awaitStarted();
        assertEquals(DordaRioActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("cat_id"));
        assertEquals("Rain", open.getStringExtra("cat_name"));
    }

    @Test
    public void offlineToastsAndDownloadsNothing() {
        // Offline, the category grid gets no adapter and nothing reaches the database.
        offline();
        WallListActivity list = Robolectric.buildActivity(WallListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.catrec) != null);
        assertNull(((RecyclerView) list.findViewById(R.id.catrec)).getAdapter());
        assertEquals(0, new DordaRioDatabase(app()).getCategories().size());
        // One toast from each page: the categories and the HD list.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());

        // Offline, the wallpaper list loads nothing, adds a third toast and leaves the stored page
        // at its default "1".
        Intent open = new Intent(app(), DordaRioActivity.class).putExtra("cat_id", "1").putExtra("cat_name", "Nature");
        wallpapers(open, 0);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs.getStringOrOne("1"));
    }

    @Test
    public void categoryPagesUntilTheServerSaysNoMoreAndTapOpensTheGif() {
        // The first page holds six wallpapers, ids 101 to 106, so the stored page becomes "2" and
        // Rec1 "106"; row 1 opens 02.gif.
        Intent open = openCategory(0);
        assertEquals("1", open.getStringExtra("cat_id"));
        RecyclerView list = wallpapers(open, 6);
        assertEquals("2", prefs.getStringOrOne("1"));
        assertEquals("106", prefs.getStringOrZero("Rec1"));
        assertEquals(server.baseUrl() + "files/live/Nature/02.gif", gifOfTapped(list, 1));

        // The next two pages add six rows and then two. The scroll after that only toasts No More
        // Records and changes neither the row count nor the stored page.
        scrollLoads(list, 12, "3", "112");
        scrollLoads(list, 14, "4", "114");
        ShadowToast.reset();
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No More Records", ShadowToast.getTextOfLatestToast());
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("4", prefs.getStringOrOne("1"));

        // Offline, the reopened category shows all 14 rows from the database, and row 0 still
        // opens 01.gif.
        offline();
        assertEquals(server.baseUrl() + "files/live/Nature/01.gif", gifOfTapped(wallpapers(open, 14), 0));
    }

    @Test
    public void anEmptyPageToastsNoDataAndStillAdvancesThePage() {
        // Category 9 has no wallpapers: the list stays empty, one toast reports it, and the stored
        // page for "9" still moves from "1" to "2".
        wallpapers(new Intent(app(), DordaRioActivity.class).putExtra("cat_id", "9").putExtra("cat_name", "None"), 0);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("no data found", ShadowToast.getTextOfLatestToast());
        assertEquals("2", prefs.getStringOrOne("9"));
    }

    @Test
    public void swipeRefreshReloadsFromPageOne() throws Exception {
        Intent open = openCategory(0);
        RecyclerView list = wallpapers(open, 6);
        scrollLoads(list, 12, "3", "112");
        // Emptying the images table shows that the refresh writes page one back into the database.
        new DordaRioDatabase(app()).getWritableDatabase().execSQL("DELETE FROM images");

        list.scrollToPosition(0);
        // The swipe's spinner calls its listener from a View animation's end, which Robolectric never reports.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private field is opened to reflection; the list's parent is the SwipeRefreshLayout
        // whose listener is then called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // The refresh replaces the 12 rows with the six of page one, ids 101 to 106, while the
        // stored page and Rec1 keep their values from before the refresh.
        waitFor(() -> loaded(list, 6));
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"),
                ids(new DordaRioDatabase(app()).getImagesByCategory("1")));
        assertEquals(server.baseUrl() + "files/live/Nature/01.gif", gifOfTapped(list, 0));
        assertEquals("3", prefs.getStringOrOne("1"));
        assertEquals("112", prefs.getStringOrZero("Rec1"));
    }

    @Test
    public void databaseReplacesCategoriesAndOrdersImagesByIdPerCategory() {
        // Saving categories replaces them by id: the second call turns category 1 into Forest and
        // keeps Rain, and the reread lists Rain first and then category 1.
        DordaRioDatabase db = new DordaRioDatabase(app());
        db.checkDatabase();
        db.saveCategories(Arrays.asList(category("1", "Nature"), category("2", "Rain")));
        db.saveCategories(Arrays.asList(category("1", "Forest")));
        List<LiveModel> cats = db.getCategories();
        assertEquals(2, cats.size());
        assertEquals("Rain", cats.get(0).getCateName());
        assertEquals("1", cats.get(1).getCateId());
        assertEquals("Forest", cats.get(1).getCateName());

        // Image ids come back once each and in numeric order, 99 before 101, which a text sort
        // would reverse. Saving 99 again adds no duplicate, and each category keeps only its own
        // images.
        db.saveImages(Arrays.asList(image("101"), image("99")), "1");
        db.saveImages(Arrays.asList(image("201")), "2");
        db.saveImages(Arrays.asList(image("99")), "1");
        assertEquals(Arrays.asList("99", "101"), ids(db.getImagesByCategory("1")));
        assertEquals(Arrays.asList("201"), ids(db.getImagesByCategory("2")));
    }

    private static LiveModel category(String id, String name) {
        LiveModel m = new LiveModel();
        m.setCateId(id);
        m.setCateName(name);
        return m;
    }

    /**
     * Fills every image field with values derived from the id; only the id is checked.
     */
    private static LiveModel image(String id) {
        LiveModel m = new LiveModel();
        m.setId(id);
        m.setPngimg("p" + id);
        m.setGifimg("g" + id);
        m.setDate("2020-01-01");
        return m;
    }
}
