/*
 * Drives the HD wallpaper screens against the local BackendServer: the HD page of
 * WallListActivity, and DetailHDActivity's share and set-as actions. Helpers open the detail
 * screen straight from an intent, wait for dialogs and started activities, and tap dialog rows.
 * WallpaperShadow records the bitmaps handed to WallpaperManager so their size and target can be
 * checked.
 */
package dordario.paperhd.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dordario.paperhd.wallpaper.acti.DetailHDActivity;
import dordario.paperhd.wallpaper.acti.WallListActivity;
import dordario.paperhd.wallpaper.comm.AppPrefs;

/**
 * Registers WallpaperShadow, so the WallpaperManager in these tests routes setBitmap to it.
 */
@Config(shadows = HdWallpaperTest.WallpaperShadow.class)
public class HdWallpaperTest extends AppTestBase {

    /**
     * This is the exact array that the contact-photo path must request and that the permission
     * results below answer.
     */
    private static final String[] CONTACTS = {Manifest.permission.WRITE_CONTACTS};

    private String url(String name) {
        return server.baseUrl() + "files/hd/" + name + ".png";
    }

    private DetailHDActivity detail() {
        // Opens the detail screen the way the list would for its first cell, skipping the list;
        // setup takes it through create, start and resume.
        Intent intent = new Intent(app(), DetailHDActivity.class).putExtra("pos", 0).putExtra("arrlist", url("aurora"));
        return Robolectric.buildActivity(DetailHDActivity.class, intent).setup().get();
    }

    private static Uri savedPngUri() {
        File png = new File(Environment.getExternalStorageDirectory(), "temporary_file.png");
        // The authority must match the app's FileProvider or getUriForFile throws. The result is
        // the URI the app must hand out for its saved PNG.
        return FileProvider.getUriForFile(app(), "dordario.paperhd.wallpaper.provider", png);
    }

    private static ListView awaitSetAsDialog(DetailHDActivity activity) {
        activity.findViewById(R.id.setwallhd).performClick();
        // The dialog may open later than the click, so the helper polls until the latest dialog is
        // an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void pick(ListView options, int index) {
        // Needs the row's child view, so the list must already be laid out at that index.
        options.performItemClick(options.getChildAt(index), index, options.getItemIdAtPosition(index));
    }

    private static boolean loaded(RecyclerView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.loadercus2).getVisibility() == View.GONE;
    }

    @Test
    public void hdListShowsServerWallpapersWithTodaysBadgeAndTapOpensDetail() {
        // Set before the activity is built, because the fragment's task reads this base URL to
        // build its request.
        new AppPrefs(app()).setDordaRio(server.baseUrl());
        WallListActivity lists = Robolectric.buildActivity(WallListActivity.class).setup().get();
        RecyclerView grid = lists.findViewById(R.id.hdrec);
        // Waits until all three cells are laid out and their loaders hidden, so the checks below
        // see the final state.
        waitFor(() -> grid.getChildCount() == 3 && loaded(grid, 0) && loaded(grid, 1) && loaded(grid, 2));
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            View item = grid.getChildAt(i);
            assertEquals(View.VISIBLE, item.findViewById(R.id.newimg2).getVisibility());
            assertNotNull(((ImageView) item.findViewById(R.id.img_live2)).getDrawable());
        }

        // The second cell must yield position 1 and the URL of the server's second entry, dunes.
        tap(grid, 1);
        Intent open = awaitStarted();
        assertEquals(DetailHDActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals(url("dunes"), open.getStringExtra("arrlist"));
    }

    @Test
    public void shareDownloadsThePngAndSharesItsProviderUri() {
        DetailHDActivity activity = detail();
        activity.findViewById(R.id.sharehd).performClick();
        // The chooser comes from a callback rather than the click itself, so the test waits for
        // it.
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(savedPngUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Decoding the file behind the provider path shows that the shared URI points to a real
        // image of the expected size.
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temporary_file.png").getPath());
        assertEquals(180, saved.getWidth());
        assertEquals(320, saved.getHeight());
    }

    @Test
    public void offlineShareToastsAndStartsNothing() {
        DetailHDActivity activity = detail();
        // Going offline only after the screen is built means just the share click sees no network.
        offline();
        activity.findViewById(R.id.sharehd).performClick();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    // Robolectric 4.18.1's ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription (SDK 36), absent on SDK 35.
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        Bitmap home;
        Bitmap lock;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            // which is a bit mask: FLAG_SYSTEM | FLAG_LOCK fills both fields, and a single flag
            // fills one.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                home = bitmap;
            }
            if ((which & WallpaperManager.FLAG_LOCK) != 0) {
                lock = bitmap;
            }
            return 1;
        }
    }

    @Test
    public void setAsHomeOrLockScreenSetsTheBitmapAndContactPhotoAsksPermissionFirst() {
        DetailHDActivity activity = detail();
        ListView options = awaitSetAsDialog(activity);
        String[] labels = {"Set As HomeScreen", "Set As LockScreen", "Set As HomeScreen & LockScreen", "Set As Contact & WhatsApp Profile Photo"};
        assertEquals(4, options.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], options.getAdapter().getItem(i).toString());
        }

        pick(options, 0);
        // Shadow.extract returns the WallpaperShadow behind the manager, whose fields hold the
        // last bitmaps set.
        WallpaperShadow wallpapers = Shadow.extract(WallpaperManager.getInstance(app()));
        assertEquals(180, wallpapers.home.getWidth());
        assertEquals(320, wallpapers.home.getHeight());
        assertEquals("Wallpaper set Homescreen", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion proves that the lock-screen choice set it, not an earlier
        // call.
        wallpapers.lock = null;
        pick(awaitSetAsDialog(activity), 1);
        assertEquals(180, wallpapers.lock.getWidth());
        assertEquals("Wallpaper set lockscreen", ShadowToast.getTextOfLatestToast());

        ShadowActivity shadow = shadowOf(activity);
        // Option 3, the contact photo, must ask for WRITE_CONTACTS with request code 1001 before
        // doing anything else.
        pick(awaitSetAsDialog(activity), 3);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertArrayEquals(CONTACTS, asked.requestedPermissions);
        // The request is recorded as a started activity. Taking it here leaves later nextStarted
        // checks to see only what follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // A refusal with "don't ask again" is not answered with another request.
        activity.onRequestPermissionsResult(1001, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());

        // Granted in the shadow first, so any permission check the activity makes on this result
        // agrees with it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.onRequestPermissionsResult(1001, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result must lead straight to a chooser wrapping ATTACH_DATA on the saved
        // PNG's provider URI.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(savedPngUri(), attach.getData());
        assertEquals("image/*", attach.getType());
    }
}
