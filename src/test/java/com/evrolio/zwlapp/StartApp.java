/*
 * Drives the launcher through AppTest's launch and await helpers, then reads the finished screen
 * in a fixed order. It waits for the article list, then for the network, and only then walks the
 * visible view tree for text and draws the decor view into a bitmap written as PNG. The final
 * assertion re-checks the article count after the screenshot is on disk.
 */
package com.evrolio.zwlapp;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolio.zwlapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): MyApplication and MainActivity, the launcher, against the stand-in server;
 * prints the texts the main screen shows and saves main-screen.png. Not a test of its own (no *Test
 * name), run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = launch(MainActivity.class);
        final ListView articles = (ListView) main.findViewById(R.id.lv_home_article);
        // The list is filled after launch, so the texts and screenshot are taken only once it
        // holds at least one row.
        await(() -> articles.getCount() > 0);
        awaitNetwork();
        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Main screen texts:" + texts);
        // The bitmap is sized from the laid-out decor view; with the 360x640dp xhdpi qualifiers
        // (2x) a full-screen window gives 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // If screenshot.dir is not set, the parent is null and the file resolves against the
        // working directory.
        File png = new File(System.getProperty("screenshot.dir"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        assertTrue(articles.getCount() > 0);
    }

    private static void collect(View v, StringBuilder out) {
        // Whole hidden subtrees are skipped, because isShown is false when this view or any
        // ancestor is not visible.
        if (!v.isShown()) return;
        // Buttons and other TextView subclasses are included too; only views with empty text are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
