/*
 * Runs the app under Robolectric with native graphics on a 360x640 dp xhdpi screen. It serves the
 * given address for a while, then renders the window to a PNG file for inspection.
 */
package lordador.com.tiktokbattle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone does, not part of the test run:
 * mvn test -Dtest=StartApp -Daddress=127.0.0.1 -Dseconds=10 -Dpng=target/screen.png
 * The Wi-Fi gets the address, port 8080 is served for the seconds given, then the screen is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.launch(System.getProperty("address", "127.0.0.1"));
        // Integer.getInteger reads a system property; with the default of 10 the loop ends 10000
        // ms from now.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        while (System.currentTimeMillis() < end) {
            // Idling every 20 ms runs whatever the server thread posts to the main thread; without
            // it those tasks would wait in the paused looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view; at xhdpi's 2x density a 360x640 dp screen is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/screen.png"))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
