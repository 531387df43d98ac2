/*
 * Exercises the live-wallpaper detail screen and the wallpaper service against files fetched over
 * HTTP from the test server. Each detail test goes through open, which starts the screen on one
 * file URL and returns once its loader is gone. The test then clicks save, share or set and checks
 * the toasts, the files written under external storage and the intents started. The set test hands
 * the temporary GIF it wrote to the wallpaper engine through playOn, drawing into the Screen
 * holder. It steps the main looper with advance so that frame timing can be counted, and expected
 * bytes come from served, read straight from stubs/data.
 */
package dordario.paperhd.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.content.FileProvider;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dordario.paperhd.wallpaper.acti.DetailLiveActivity;
import dordario.paperhd.wallpaper.comm.MyWallpaperService;

/**
 * Native graphics mode makes Bitmap pixels real, so the colour checks on decoded frames and on the
 * drawn wallpaper read actual values.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDetailTest extends AppTestBase {
    private static final String GIF = "live/Nature/01.gif";
    /**
     * The colour each of the GIF's three frames shows at the pixels the tests read, in frame
     * order; playback checks index it modulo 3 because the animation loops.
     */
    private static final int[] COLOURS = {0xFF1565C0, 0xFFEF6C00, 0xFF00695C};

    /**
     * Starts the detail screen with position 0 and the file's full URL under arrlist, the same
     * extras the wallpaper list passes. It returns only after the loader view is GONE, which also
     * happens when the download fails, so callers always act on a settled screen.
     */
    private DetailLiveActivity open(String file) {
        Intent i = new Intent(app(), DetailLiveActivity.class);
        i.putExtra("pos", 0);
        i.putExtra("arrlist", server.baseUrl() + "files/" + file);
        DetailLiveActivity detail = Robolectric.buildActivity(DetailLiveActivity.class, i).setup().get();
        View loader = detail.findViewById(R.id.loader);
        waitFor(() -> loader.getVisibility() == View.GONE);
        return detail;
    }

    /**
     * Bytes the server returns for a path under files/, read from disk so that saved and shared
     * copies can be compared byte for byte.
     */
    private static byte[] served(String file) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data", file));
    }

    /**
     * Fails unless the folder holds exactly one entry, which lets a test find the file just
     * written without knowing its generated name.
     */
    private static File onlyFileIn(File dir) {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void detailShowsTheGifSavesItAndSharesIt() throws Exception {
        DetailLiveActivity detail = open(GIF);
        assertEquals(View.GONE, detail.findViewById(R.id.txtload).getVisibility());
        // Once loaded, the ImageView holds Glide's GifDrawable; three frames and the first frame's
        // corner colour show that the served GIF itself was decoded.
        GifDrawable shown = (GifDrawable) ((ImageView) detail.findViewById(R.id.gifimg)).getDrawable();
        assertEquals(3, shown.getFrameCount());
        assertEquals(COLOURS[0], shown.getFirstFrame().getPixel(0, 0));

        // Save and share both write into this folder on external storage.
        File appDir = new File(Environment.getExternalStorageDirectory(), "PaperHD Wallpaper");
        detail.findViewById(R.id.savegif).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("save gif successfully", ShadowToast.getTextOfLatestToast());
        // The latest dialog must no longer be showing once the save has reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File saved = onlyFileIn(appDir);
        assertArrayEquals(served(GIF), Files.readAllBytes(saved.toPath()));
        // Removed so that after sharing, the folder's single file is the copy the share wrote.
        saved.delete();

        detail.findViewById(R.id.sharegif).performClick();
        // Share wraps ACTION_SEND in a chooser, and the stream it sends is the FileProvider URI,
        // under the app's provider authority, of the copy it wrote into the app folder.
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        File shared = onlyFileIn(appDir);
        assertEquals(FileProvider.getUriForFile(app(), "dordario.paperhd.wallpaper.provider", shared),
                send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(served(GIF), Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void pngSavesKeepEachFileAndShareAsPng() {
        DetailLiveActivity detail = open("live/Nature/01.png");
        for (int i = 1; i <= 2; i++) {
            // toasts copies i because the lambda may only capture an effectively final local;
            // waiting on the running toast count lets each save finish before the next click.
            int toasts = i;
            detail.findViewById(R.id.savegif).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
        }
        // Two saves of the same PNG leave two files, so each save picks a new name rather than
        // overwriting, and both keep the .png extension.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "PaperHD Wallpaper").list();
        assertEquals(2, saved.length);
        assertTrue(saved[0].endsWith(".png") && saved[1].endsWith(".png"));

        detail.findViewById(R.id.sharegif).performClick();
        Intent send = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared MIME type follows the image: image/png here, image/gif for the GIF.
        assertEquals("image/png", send.getType());
    }

    // A missing GIF, an undecodable image and an app folder that can't be made.
    @Test
    public void failedSavesAndSharesSaySoAndKeepNoFile() throws Exception {
        File appDir = new File(Environment.getExternalStorageDirectory(), "PaperHD Wallpaper");
        // 99.gif is not served, so save and share each toast a failure, no file lands in the app
        // folder and no chooser starts. Toast counts build up through this test from 1 to 4, so
        // each wait keys on the next count.
        DetailLiveActivity missing = open("live/Nature/99.gif");
        missing.findViewById(R.id.savegif).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("save gif failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, appDir.list().length);
        missing.findViewById(R.id.sharegif).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("share gif failed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        open("live/Nature/99.png").findViewById(R.id.savegif).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("save gif failed", ShadowToast.getTextOfLatestToast());

        // Deleting the app folder and the storage root, then writing an empty file where the root
        // was, leaves a plain file in the way, so the app folder cannot be made and even a valid
        // GIF fails to save.
        appDir.delete();
        Environment.getExternalStorageDirectory().delete();
        Files.write(Environment.getExternalStorageDirectory().toPath(), new byte[0]);
        open(GIF).findViewById(R.id.savegif).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("save gif failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setSavesTheTemporaryGifAndTheWallpaperPlaysItWhileVisible() throws Exception {
        // Set writes the GIF to temporary_file.gif at the storage root and asks the system to
        // switch the live wallpaper to MyWallpaperService.
        open(GIF).findViewById(R.id.setwall).performClick();
        Intent chooser = awaitStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(app(), MyWallpaperService.class), service);
        File temp = new File(Environment.getExternalStorageDirectory(), "temporary_file.gif");
        assertArrayEquals(served(GIF), Files.readAllBytes(temp.toPath()));

        Screen screen = new Screen();
        WallpaperService.Engine engine = playOn(screen);
        // The engine draws once on becoming visible and then every 200 ms: after 199 ms the post
        // count has not moved, and one more millisecond adds a frame. Frame 3 shows COLOURS[0]
        // again, so playback loops over the three frames; pixel (4,8) is the centre of the 9x16
        // surface.
        for (int frame = 0; frame < 4; frame++) {
            assertEquals(frame + 1, screen.posted);
            assertEquals(COLOURS[frame % 3], screen.bitmap.getPixel(4, 8));
            advance(199);
            assertEquals(frame + 1, screen.posted);
            advance(1);
        }
        // After the loop five frames have been posted, the last being frame 4 in COLOURS[1]. While
        // hidden for 1000 ms nothing is drawn. Becoming visible draws at once and shows
        // COLOURS[2], the very next frame, so hidden time does not move playback on; five more 200
        // ms steps would have reached COLOURS[0].
        engine.onVisibilityChanged(false);
        advance(1000);
        assertEquals(5, screen.posted);
        engine.onVisibilityChanged(true);
        assertEquals(6, screen.posted);
        assertEquals(COLOURS[2], screen.bitmap.getPixel(4, 8));
        // Once the surface is destroyed the engine posts nothing more, even though it was last
        // told it is visible.
        engine.onSurfaceDestroyed(screen);
        advance(1000);
        assertEquals(6, screen.posted);
    }

    @Test
    public void wallpaperWithoutTheTemporaryGifDrawsNothing() {
        // No temporary GIF is written in this test, and the engine then never posts a frame.
        Screen screen = new Screen();
        playOn(screen);
        advance(1000);
        assertEquals(0, screen.posted);
    }

    @Test
    public void loaderHidesWhenTheGifIsMissing() {
        // A failed download still hides the text loader and leaves the image view with no
        // drawable.
        DetailLiveActivity detail = open("live/Nature/99.gif");
        assertEquals(View.GONE, detail.findViewById(R.id.txtload).getVisibility());
        assertNull(((ImageView) detail.findViewById(R.id.gifimg)).getDrawable());
    }

    /**
     * Calls the engine lifecycle in the system's order: create with the holder, surface created,
     * then visible. The set test expects the first frame to be posted by the time this returns.
     */
    private static WallpaperService.Engine playOn(Screen screen) {
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        engine.onCreate(screen);
        engine.onSurfaceCreated(screen);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * Runs the main-looper tasks due within the given time, so delayed frame callbacks fire
     * exactly when their delay has elapsed.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A SurfaceHolder that lets the engine draw into a 9x16 bitmap and counts each
     * unlockCanvasAndPost as one posted frame. Callback, sizing and format calls are ignored and
     * getSurface returns null, so the test sees only what is drawn and how often.
     */
    static class Screen implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        /**
         * Frames posted so far; the tests measure timing by this count.
         */
        int posted;

        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 9, 16); }
        public Surface getSurface() { return null; }
        public boolean isCreating() { return false; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
    }
}
