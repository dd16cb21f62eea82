/*
 * Waits for the home text first because the server's replies arrive on other threads, and waitFor
 * keeps idling the main looper until they are shown.
 */
package com.example.qsd.edictionary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: MainActivity under Robolectric against stubs/server; prints what its
 * first screen shows and writes the screenshot target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTestBase {
    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(activity).contains("古诗词记忆法"));
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size here only because texts(), called inside waitFor, has measured
        // and laid it out at the display size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== MainActivity shows:");
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        System.out.println("== screenshot: target/home.png");
    }
}
