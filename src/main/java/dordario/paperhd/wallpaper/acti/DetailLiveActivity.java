/*
 * Shows one live wallpaper from the URL passed in the "arrlist" extra and lets the user save it,
 * share it or set it as the live wallpaper. onCreate loads the image into the GIF view with Glide,
 * hides the loader once Glide finishes either way, and adds a banner ad chosen by the stored ad
 * type. Each button shows the shared loading dialog and starts one of three AsyncTasks; each task
 * downloads off the main thread, then its onPostExecute hides that dialog and acts on the returned
 * file path, where null means failure. URLs containing ".gif" are copied byte for byte, and any
 * other URL is decoded to a Bitmap and written again as PNG.
 */
package dordario.paperhd.wallpaper.acti;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.MyWallpaperService;
import dordario.paperhd.wallpaper.comm.NetworkChecker;

import pl.droidsonroids.gif.GifImageView;

public class DetailLiveActivity extends AppCompatActivity {

    /**
     * The activity itself; the inner tasks use it for Toasts, FileProvider and the wallpaper
     * component name.
     */
    private Context context;
    private ImageView setWallButton, shareButton, saveButton;
    private String imageUrl;
    private int position;
    private GifImageView gifView;
    private RelativeLayout setLayout;
    private GifImageView loaderView;
    private TextView loadText;
    private AppPrefs prefs;
    private NetworkChecker network;
    /**
     * Shown by every click handler and hidden by every task's result method, so one dialog covers
     * whichever download is running.
     */
    private LoadingDialog progress;
    private LinearLayout adContainer;
    /**
     * Set by downloadGif and downloadTempGif to the open HTTP stream of their download, and closed
     * by them once the bytes are written.
     */
    InputStream responseStream;

    //---------------- save a bitmap---------------------------------------------------------------
    private File getMediaFile(String fileName) {
        // Files go under a folder named by the app_name string in the root of external storage.
        String root = Environment.getExternalStorageDirectory().toString();

        File mediaStorageDir = new File(root + "/" + getResources().getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // A null here becomes a null result from saveBitmap, which the tasks report as a
                // failed save, share or set.
                return null;
            }
        }

        // Millisecond resolution, so a later save does not overwrite an earlier one.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(new Date());

        // The file name comes only from the timestamp: "img_-" + ddMMyyyy_HHmmssSSS + ".png".
        return new File(mediaStorageDir.getPath() + File.separator + "img_-" + timeStamp + ".png");
    }

    /**
     * Returns the path of the written PNG, or null when there was no bitmap, the folder could not
     * be made or writing failed.
     */
    private String saveBitmap(Bitmap bitmap, String name) {
        // downloadBitmap returns null when the download or the decoding failed.
        if (bitmap == null) {
            return null;
        }

        int lastCharacter = name.lastIndexOf('/');
        name = name.substring(lastCharacter + 1, name.length());
        File picture_file = getMediaFile(name);

        if (picture_file == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(picture_file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
            return null;
        }
        return picture_file.toString();
    }

    //---------------- download gif or bitmap------------------------------------------------------
    private Bitmap downloadBitmap(String srcUrl) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(srcUrl);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            InputStream input = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Copies the response into a new timestamped .gif in the app folder and returns its path. Both
     * the folder and the file stay, so each save or share keeps its own copy.
     */
    private String downloadGif(String url) {
        File gifFile = createGifFile();
        if (gifFile == null) {
            return null;
        }
        try {
            gifFile.createNewFile();
            responseStream = new URL(url).openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(responseStream);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // read() gives one byte as 0 to 255, or -1 at end of stream. The whole file is
            // collected in memory before anything is written.
            int result = bis.read();
            while (result != -1) {
                buf.write(result);
                result = bis.read();
            }
            byte[] bytes = buf.toByteArray();
            FileOutputStream fos = new FileOutputStream(gifFile);
            fos.write(bytes);
            fos.flush();
            fos.close();
            responseStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the empty or partial file so a failed download leaves no broken GIF in the
            // folder.
            gifFile.delete();
            return null;
        }
        return gifFile.getPath();
    }

    /**
     * Used by SetWallpaperTask for GIFs. It writes to one fixed path in the storage root, so each
     * call overwrites the last copy. On failure it returns null and leaves the file as it is.
     */
    private String downloadTempGif(String url) {
        File gifFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file" + ".gif");
        try {
            responseStream = new URL(url).openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(responseStream);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int result = bis.read();
            while (result != -1) {
                buf.write(result);
                result = bis.read();
            }
            byte[] bytes = buf.toByteArray();
            FileOutputStream fos = new FileOutputStream(gifFile);
            fos.write(bytes);
            fos.flush();
            fos.close();
            responseStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return gifFile.getPath();
    }

    /**
     * Gives a path in the same folder getMediaFile uses, named app name + timestamp + ".gif", or
     * null when the folder cannot be made.
     */
    private File createGifFile() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + getString(R.string.app_name) + timeStamp + ".gif");
    }

    //--------------AsyncTask-----------------------------------------------------------------------

    public class SetWallpaperTask extends AsyncTask {
        String url = null;

        protected String download(String... urls) {
            url = urls[0];
            // contains, not endsWith: a URL with ".gif" anywhere, even in a query, takes the
            // byte-copy branch.
            if (urls[0].contains(".gif")) {
                return downloadTempGif(url);
            } else {
                return saveBitmap(downloadBitmap(url), url);
            }
        }

        /**
         * The downloaded path is only checked for null. It is not put in the intent, which opens
         * the system live-wallpaper preview for MyWallpaperService.
         */
        public void setLiveWallpaper(String path) {
            // Hiding first dismisses the dialog on both the failure and the success path.
            progress.hideLoading();
            if (path == null) {
                Toast.makeText(context, "set wallpaper failed", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, MyWallpaperService.class));
            startActivity(intent);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            // execute(new String[]{imageUrl}) on a raw AsyncTask passes that String[] itself as
            // the varargs array, so this cast succeeds.
            return download((String[]) urls);
        }

        @Override
        public void onPostExecute(Object result) {
            this.setLiveWallpaper((String) result);
        }
    }

    /**
     * Like SetWallpaperTask, but GIFs get a kept, timestamped copy in the app folder rather than
     * the temporary file.
     */
    public class ShareGifTask extends AsyncTask {

        String url = null;

        protected String download(String... urls) {
            url = urls[0];
            if (urls[0].contains(".gif")) {
                return downloadGif(url);
            } else {
                return saveBitmap(downloadBitmap(url), url);
            }
        }

        public void share(String gifFilePath) {
            progress.hideLoading();
            if (gifFilePath == null) {
                Toast.makeText(context, "share gif failed", Toast.LENGTH_LONG).show();
                return;
            }
            File gifFile = new File(gifFilePath);
            // FileProvider throws IllegalArgumentException if this authority is not registered or
            // the file lies outside the paths it exposes.
            Uri gifUri = FileProvider.getUriForFile(context, "dordario.paperhd.wallpaper.provider", gifFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text is "LiveWallpaper" plus a store link built from this app's package
            // name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "LiveWallpaper" + "\n " + "http://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
            // The bitmap branch writes a PNG.
            shareIntent.setType(gifFilePath.endsWith(".gif") ? "image/gif" : "image/png");
            // The receiving app can read the content URI only through this grant.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "share"));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return download((String[]) urls);
        }

        @Override
        public void onPostExecute(Object result) {
            this.share((String) result);
        }
    }

    /**
     * Downloads exactly as ShareGifTask does; the only difference is that the outcome is shown in
     * a Toast.
     */
    public class SaveGifTask extends AsyncTask {
        String url = null;

        protected String download(String... urls) {
            url = urls[0];
            if (urls[0].contains(".gif")) {
                return downloadGif(url);
            } else {
                return saveBitmap(downloadBitmap(url), url);
            }
        }

        /**
         * Runs on the main thread once the save has ended, and closes the dialog opened by the
         * click handler.
         */
        public void showSaveMessage(String filePath) {
            progress.hideLoading();
            Toast.makeText(context, filePath == null ? "save gif failed" : "save gif successfully", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return download((String[]) urls);
        }

        @Override
        public void onPostExecute(Object result) {
            this.showSaveMessage((String) result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_live);

        // Assumes the theme provides an action bar to hide.
        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = DetailLiveActivity.this;

        prefs = new AppPrefs(context);
        network = new NetworkChecker(context);
        progress = new LoadingDialog(context);
        gifView = findViewById(R.id.gifimg);
        setWallButton = findViewById(R.id.setwall);
        loaderView = findViewById(R.id.loader);
        loadText = findViewById(R.id.txtload);
        setLayout = findViewById(R.id.rel_set);
        shareButton = findViewById(R.id.sharegif);
        saveButton = findViewById(R.id.savegif);
        // The loader stays visible until the Glide listener below hides it on success or failure.
        loaderView.setVisibility(View.VISIBLE);
        loadText.setVisibility(View.VISIBLE);

        adContainer = findViewById(R.id.delivebottom);
        // Ads are added only when a network is present. Ad type "0" uses the Facebook banner id,
        // "1" the Google banner unit, and any other value shows none; an empty id skips the ad
        // too.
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

        Intent i = getIntent();
        // The "pos" extra defaults to 0. imageUrl is the URL that every button's task later
        // downloads.
        position = i.getIntExtra("pos", 0);
        imageUrl = i.getStringExtra("arrlist");

        Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loaderView.setVisibility(View.GONE);
                loadText.setVisibility(View.GONE);
                // Returning false lets Glide go on with its normal handling of the target, after
                // the loader has been hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loaderView.setVisibility(View.GONE);
                loadText.setVisibility(View.GONE);
                return false;
            }
        }).into(gifView);

        // Each click starts a new task, so repeated taps run several downloads and each one hides
        // the dialog when it ends.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.showLoading();
                new SaveGifTask().execute(new String[]{imageUrl});
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.showLoading();
                new ShareGifTask().execute(new String[]{imageUrl});
            }
        });

        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.showLoading();
                new SetWallpaperTask().execute(new String[]{imageUrl});
            }
        });
    }
}
