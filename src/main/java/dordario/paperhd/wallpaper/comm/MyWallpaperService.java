/*
 * Supplies a wallpaper engine that decodes a GIF file once in onCreate, then draws its frames on a
 * Handler loop. drawFrame draws one frame and schedules itself by that frame's delay.
 * onVisibilityChanged starts the loop when the wallpaper becomes visible and cancels it otherwise;
 * surface teardown and onDestroy both call it with false. drawFrame does nothing until decoder and
 * surface are both usable.
 */
package dordario.paperhd.wallpaper.comm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The live wallpaper: plays the GIF that DetailLiveActivity's Set saved at the root of external
 * storage, one frame after another while the wallpaper is visible.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    class GifEngine extends Engine {
        /**
         * A Handler built without a looper binds to the creating thread's looper, so each
         * drawFrame runs on that thread.
         */
        private final Handler handler = new Handler();
        private GifDecoder decoder;
        private SurfaceHolder surface;
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            File gifFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file" + ".gif");
            try {
                // The whole file is read into memory. A missing file raises FileNotFoundException,
                // which leaves decoder null, so nothing is drawn.
                byte[] bytes = new byte[(int) gifFile.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(gifFile));
                in.readFully(bytes);
                in.close();
                decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(MyWallpaperService.this).getBitmapPool()));
                decoder.read(bytes);
            } catch (IOException e) {
                decoder = null;
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surface = holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Removing the pending runner first keeps at most one draw chain scheduled, even when
            // visible arrives twice in a row.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop before the surface is cleared, so no further frames are posted once
            // the holder is gone.
            onVisibilityChanged(false);
            surface = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            onVisibilityChanged(false);
        }

        // Draws the next frame scaled to the surface, then waits that frame's delay.
        private void drawFrame() {
            if (decoder == null || decoder.getFrameCount() == 0 || surface == null) {
                return;
            }
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            Canvas canvas = surface.lockCanvas();
            if (canvas != null) {
                if (frame != null) {
                    // A null source rect and the surface frame as destination stretch the whole
                    // frame over the whole surface, without keeping its aspect ratio.
                    canvas.drawBitmap(frame, null, surface.getSurfaceFrame(), null);
                }
                surface.unlockCanvasAndPost(canvas);
            }
            // Rescheduled even when the canvas could not be locked, so one missed frame does not
            // stop the animation.
            handler.postDelayed(drawRunner, decoder.getNextDelay());
        }
    }
}
