package com.example.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the app's host here. Launches MainActivity through the manifest in
 * the orientation asked (-Dorientation=port|land), presses the keys given (-Dkeys="2 + 3 ="),
 * prints the display and writes the screen to a PNG file (-Dpng, target/screen.png by default).
 * Run with: mvn test -Dtest=StartApp -Dkeys="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers("+" + System.getProperty("orientation", "port"));
        MainActivity activity = Keypad.start();
        String keys = System.getProperty("keys", "");
        if (!keys.isBlank()) Keypad.press(activity, keys);
        System.out.println("display: " + Keypad.display(activity));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the keys' light transitions; the second shows them run out.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
