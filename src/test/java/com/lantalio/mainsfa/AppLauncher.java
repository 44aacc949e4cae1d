/*
 * Runs as a single JUnit test under Robolectric with native graphics, so views really draw into a
 * Bitmap. It starts DistributorServer on port 8085 before the app and stops it in finally,
 * whatever happens in between.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lantalio.stubs.DistributorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of `mvn test -Pstart` (README): starts the stand-in server, then the manifest's
 * launcher activity under Robolectric, lets it lay out and writes the screen to target/screen.png.
 * It is no test of a job and stays out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        DistributorServer server = DistributorServer.start(8085);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher intent names the manifest's MAIN and LAUNCHER activity; its class is
            // loaded by name, so changing the launcher needs no edit here.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, post-create, resume and visible; idleMainLooper then
            // runs work posted to the main thread, such as layout.
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            ShadowLooper.idleMainLooper();
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            // The quality of 100 has no effect for lossless PNG; the path is relative to the
            // working directory.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath() + " from " + launcher.getName());
        } finally {
            server.stop();
        }
    }
}
