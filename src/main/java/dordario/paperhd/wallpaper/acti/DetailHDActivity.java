/*
 * Shows one wallpaper full screen from the URL passed as "arrlist", with a banner from the network
 * that getDisplayAdType selects, and lets the user share or apply it. Both buttons set
 * shareRequested and start DownloadImageTask, which fetches the image into wallpaperBitmap and
 * writes temporary_file.png to external storage. Its onPostExecute then either shares that file or
 * opens showSetWallpaperDialog. The dialog applies wallpaperBitmap through WallpaperManager, or
 * hands the saved file to a viewer or to an ACTION_ATTACH_DATA chooser. The contact option first
 * asks for WRITE_CONTACTS under request code 1001, and onRequestPermissionsResult carries that
 * flow on.
 */
package dordario.paperhd.wallpaper.acti;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import dordario.paperhd.wallpaper.R;
import dordario.paperhd.wallpaper.comm.AppPrefs;
import dordario.paperhd.wallpaper.comm.LoadingDialog;
import dordario.paperhd.wallpaper.comm.NetworkChecker;

import pl.droidsonroids.gif.GifImageView;

public class DetailHDActivity extends AppCompatActivity {

  /**
   * Full-size image address from the "arrlist" extra, used both for the Glide preview and for the
   * download.
   */
  private String imageUrl;
  private Context context;

  private AppPrefs adSettings;
  private NetworkChecker networkChecker;

  private LoadingDialog loaderHelper;

  private LinearLayout bottomLayout;

  /**
   * connection, wallpaperBitmap and inputStream are written by DownloadImageTask; wallpaperBitmap
   * stays set afterwards and is the image the dialog applies.
   */
  HttpURLConnection connection;
  Bitmap wallpaperBitmap;
  InputStream inputStream;

  private GifImageView loadingGif;
  private ImageView wallpaperImage;
  private RelativeLayout actionLayout;
  private TextView loadingText;
  private ImageView shareButton;
  private ImageView setWallpaperButton;

  /**
   * These flags are set only in doInBackground, anew for each download.
   */
  private boolean imageSaved = false;
  /**
   * True once a bitmap was decoded; it alone decides whether the set-as dialog opens.
   */
  private boolean imageLoaded = false;
  /**
   * Picks the outcome of onPostExecute: the share button sets it true and the set-wallpaper button
   * sets it false.
   */
  private boolean shareRequested = false;

  private int position;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_detail_hd);

    // Hides the action bar and the status bar so the image fills the screen.
    getSupportActionBar().hide();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    context = this;

    adSettings = new AppPrefs(context);
    networkChecker = new NetworkChecker(context);
    loaderHelper = new LoadingDialog(context);

    wallpaperImage = findViewById(R.id.imghd);
    setWallpaperButton = findViewById(R.id.setwallhd);
    loadingGif = findViewById(R.id.loaderhd);
    loadingText = findViewById(R.id.txtload);
    actionLayout = findViewById(R.id.rel_set);
    shareButton = findViewById(R.id.sharehd);

    loadingGif.setVisibility(View.VISIBLE);
    loadingText.setVisibility(View.VISIBLE);
    // The action buttons stay hidden until the Glide listener reports that the preview loaded or
    // failed.
    actionLayout.setVisibility(View.GONE);

    Bundle b = getIntent().getExtras();
    // pos defaults to 0 when the extra is absent.
    position = b.getInt("pos", 0);

    imageUrl = b.getString("arrlist");

    bottomLayout = findViewById(R.id.dehdbottom);

    // Banners load only when online: "0" adds a Facebook 50dp banner and "1" an AdMob banner, each
    // only if its id is set.
    if (networkChecker.isNetworkConnected()) {
      if (adSettings.getDisplayAdType().equalsIgnoreCase("0")) {
        if (!adSettings.getFbBanner().equalsIgnoreCase("")) {
          AdView adView = new AdView(this, adSettings.getFbBanner(), AdSize.BANNER_HEIGHT_50);
          bottomLayout.addView(adView);
          adView.loadAd();
        }
      } else if (adSettings.getDisplayAdType().equalsIgnoreCase("1")) {
        if (!adSettings.getBannerAdsCode().equalsIgnoreCase("")) {
          com.google.android.gms.ads.AdView googleAdView = new com.google.android.gms.ads.AdView(this);
          googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
          googleAdView.setAdUnitId(adSettings.getBannerAdsCode());
          bottomLayout.addView(googleAdView);
          googleAdView.loadAd(new AdRequest.Builder().build());
        }
      }
    }

    // Hides the loader and shows the action buttons whether the preview loads or fails.
    Glide
            .with(context)
            .load(imageUrl)
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingGif.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                // Returning false lets Glide go on with its default handling, such as showing an
                // error drawable if one is set.
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingGif.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                return false;
              }
            })
            .into(wallpaperImage);

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Set before the network check, so it holds even if no download starts; the task reads it
        // only in onPostExecute.
        shareRequested = true;

        if (networkChecker.isNetworkConnected()) {
          loaderHelper.showLoading();

          // A new task starts per tap; all tasks write the same fields and the same file.
          new DownloadImageTask().execute();
        } else {
          Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }
      }
    });

    setWallpaperButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareRequested = false;

        if (networkChecker.isNetworkConnected()) {
          loaderHelper.showLoading();

          new DownloadImageTask().execute();
        } else {
          Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 1001 is the code used in setAsContactPhoto. The permission is asked for again while the
    // user may still grant it, and once granted the chooser opens. After "don't ask again" a
    // request is refused at once, so it is not repeated. Below Lollipop nothing happens.
    if (requestCode == 1001) {
      int writeContactsPermStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (writeContactsPermStatus != PackageManager.PERMISSION_GRANTED) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1001);
          }
        } else {
          openSetAsChooser();
        }
      }
    }
  }

  // Downloads the full image, keeps it as a bitmap and writes a PNG copy to external storage.
  public class DownloadImageTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Reset first so a failed download never reports the previous image as loaded or saved.
      imageLoaded = false;
      imageSaved = false;
      URL imageServerUrl;

      try {
        imageServerUrl = new URL(imageUrl);
      } catch (MalformedURLException e) {
        e.printStackTrace();
        imageServerUrl = null;
      }

      try {
        connection = (HttpURLConnection) imageServerUrl.openConnection();
        inputStream = connection.getInputStream();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // decodeStream returns null when the stream cannot be decoded, and the check below relies on
      // that.
      wallpaperBitmap = BitmapFactory.decodeStream(inputStream);
      connection.disconnect();
      // A null bitmap ends the task with both flags false, so onPostExecute shows no dialog and a
      // share says it failed.
      if (wallpaperBitmap == null) {
        return null;
      }
      imageLoaded = true;

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // PNG is lossless, so the encoder ignores the quality value of 100.
      wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

      // Every download uses this one path at the storage root, so each one replaces the previous
      // file; the share, viewer and chooser code all rebuild the same path.
      String externalStorage = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.png";
      File fileToSave = new File(externalStorage);

      try {
        // createNewFile creates the file only when it is absent, and FileOutputStream then
        // truncates any old content.
        fileToSave.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(fileToSave);
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
        fileOutputStream.close();

        // This is reached only if create, write and close all finish without an IOException.
        imageSaved = true;
      } catch (IOException e) {
        e.printStackTrace();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);

      // Any exception from hiding the loader is ignored so the share or dialog step below still
      // runs.
      try {
        loaderHelper.hideLoading();
      } catch (Exception e) {

      }

      if (shareRequested) {
        if (imageSaved) {
          // The authority must match a FileProvider declared for this app, and the file must lie
          // under a path that provider exposes; the read grant below lets the receiving app open
          // the content URI.
          Uri fileUri = FileProvider.getUriForFile(context, "dordario.paperhd.wallpaper.provider", new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.png"));

          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          // The share text is a fixed title plus a store link built from this app's package name.
          String shareBody = "Live Wallpapers - HD Wallpapers" + "\n\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
          shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
          shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
          shareIntent.setType("image/*");
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          startActivity(Intent.createChooser(shareIntent, "Share images..."));
        } else {
          Toast.makeText(context, "share image failed", Toast.LENGTH_LONG).show();
        }
      } else {
        // A decoded bitmap is enough to open the dialog even if writing the file failed; the
        // options that use the file read whatever is at the path.
        if (imageLoaded) {
          showSetWallpaperDialog();
        }
      }
    }
  }

  private void showSetWallpaperDialog() {
    // Clicks are matched by comparing the option text, so a label change must be made both here
    // and in the comparisons below.
    final CharSequence[] options = {
            "Set As HomeScreen",
            "Set As LockScreen",
            "Set As HomeScreen & LockScreen",
            "Set As Contact & WhatsApp Profile Photo"
    };

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle("Set As!");

    final WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());

    alertDialog.setItems(options, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {

        if (options[i].equals("Set As HomeScreen")) {
          try {
            // Replaces the current system wallpaper with the downloaded bitmap; a failure is only
            // printed.
            wm.setBitmap(wallpaperBitmap);
            Toast.makeText(context, "Wallpaper set Homescreen", Toast.LENGTH_SHORT).show();
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else if (options[i].equals("Set As LockScreen")) {
          // The lock screen has its own wallpaper from API 24; before that the image opens in a
          // viewer.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
              // A null crop hint uses the whole bitmap, and true allows the change to be backed
              // up.
              wm.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
              Toast.makeText(context, "Wallpaper set lockscreen", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
              e.printStackTrace();
            }
            // Returns so that the viewer fallback below runs only before API 24.
            return;
          }
          Uri uriPath = FileProvider.getUriForFile(context, "dordario.paperhd.wallpaper.provider", new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.png"));

          Intent attachIntent = new Intent();
          attachIntent.setAction(Intent.ACTION_VIEW);
          attachIntent.setDataAndType(uriPath, "image/*");
          attachIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

          startActivity(attachIntent);
        } else if (options[i].equals("Set As HomeScreen & LockScreen")) {
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              // Both flags together apply one image to the home and lock screens in a single call.
              wm.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
            } else {
              wm.setBitmap(wallpaperBitmap);
            }

            Toast.makeText(context, "Wallpaper set homescreen & lockscreen", Toast.LENGTH_SHORT).show();
          } catch (IOException e) {
            // If the first call fails, a plain setBitmap is tried so that at least the home screen
            // changes.
            try {
              wm.setBitmap(wallpaperBitmap);
            } catch (IOException e1) {
              e1.printStackTrace();
            }

            e.printStackTrace();
          }
        } else if (options[i].equals("Set As Contact & WhatsApp Profile Photo")) {
          // Needs WRITE_CONTACTS first; the chooser opens now or after the permission result.
          setAsContactPhoto();
        }
      }
    });

    alertDialog.show();
  }

  private void openSetAsChooser() {
    Uri uriPath = FileProvider.getUriForFile(context, "dordario.paperhd.wallpaper.provider", new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.png"));

    Intent attachIntent = new Intent();
    // ACTION_ATTACH_DATA lets the user pick an app that takes the image, such as one that sets a
    // contact photo; the read grant lets it open the content URI.
    attachIntent.setAction(Intent.ACTION_ATTACH_DATA);
    attachIntent.setDataAndType(uriPath, "image/*");
    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    attachIntent.putExtra("mimeType", "image/*");
    startActivity(Intent.createChooser(attachIntent, "Set as:"));
  }

  public void setAsContactPhoto() {
    int writeContactsPermStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);

    // Below Lollipop nothing happens; request code 1001 ties the answer to
    // onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (writeContactsPermStatus != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1001);
      } else {
        openSetAsChooser();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
