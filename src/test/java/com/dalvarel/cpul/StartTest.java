/*
 * Runs the cold start from the launcher splash with no network, prints the main screen's title,
 * tabs, breadcrumb and product rows, asserts the AMD categories, and saves the rendered window as
 * a PNG. NATIVE graphics mode makes drawing produce real pixels, so the saved image shows the
 * screen as laid out.
 */
package com.dalvarel.cpul;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher splash imports the bundled database (offline), opens the main
 * screen, and this prints what it shows and saves it as target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashImportsTheBundledDatabaseAndOpensTheAmdCategories() throws Exception {
        // Inline tasks let the splash's import finish within setup and idle, before MainActivity
        // starts.
        MainScreen.runTasksInline();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the splash take its offline path with the bundled database.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity main = MainScreen.startFromSplash();
        TabLayout tabs = main.findViewById(R.id.tabs);
        System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
        System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText()
                + " (selected: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + ")");
        System.out.println("Breadcrumb: " + MainScreen.breadcrumb(main));
        System.out.println("Rows: " + MainScreen.rows(main, R.id.LstProducts));

        assertEquals("AMD > ", MainScreen.breadcrumb(main));
        // AMD is the tab selected at start, and its list shows the five product categories in this
        // order.
        assertEquals(Arrays.asList("Desktop", "Mobile", "Server", "Embedded", "Console"),
                MainScreen.rows(main, R.id.LstProducts));

        View root = main.getWindow().getDecorView();
        // The decor view was laid out by setup, and its size sets the bitmap's size; createBitmap
        // throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main.png");
        // mkdirs creates target/screenshots when it is missing, and its result is ignored when the
        // folder already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored; try-with-resources closes
            // the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
