/*
 * Launches the splash screen, opens whatever activity it starts, waits for the server's apps and
 * logo to appear, then draws the window into a bitmap written out as a PNG.
 */
package dordario.paperhd.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import dordario.paperhd.wallpaper.acti.SplashActivity;

/**
 * The start (README): the backend stand-in, then the app from its launcher on the host until the
 * home screen shows what the server sent; saves the screen to target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = awaitStarted();
        // The class is read from the started intent, so the screen built is whichever one the
        // splash chose.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> showing = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(showing, home).setup().get();
        RecyclerView grid = activity.findViewById(R.id.moreapprec2);
        ImageView logo = activity.findViewById(R.id.imgmore1);
        // The grid rows and the logo image are both awaited before drawing, so the picture shows
        // loaded content.
        waitFor(() -> grid.getChildCount() > 0 && logo.getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode lets drawing the decor view fill this bitmap with real pixels; the
        // PNG quality value has no effect because PNG is lossless.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getName() + " from " + server.baseUrl()
                + "; screen saved to target/home-screen.png");
    }
}
