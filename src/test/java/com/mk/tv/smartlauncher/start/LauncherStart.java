/*
 * Starts the launcher from a HOME intent under Robolectric against the local cloud server and
 * prints the page titles and a summary of the first page's rows. It then draws the window into a
 * bitmap and saves it as a PNG. The waits run the main looper, so network callbacks and posted UI
 * work complete before anything is read.
 */
package com.mk.tv.smartlauncher.start;

import static com.mk.tv.smartlauncher.Screens.page;
import static com.mk.tv.smartlauncher.Screens.row;
import static com.mk.tv.smartlauncher.Screens.tiles;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.HeatView;
import com.mk.tv.smartlauncher.Screens;
import com.mk.tv.smartlauncher.TestSupport;
import com.mk.tv.smartlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher as the HOME intent does, in Robolectric, against the cloud stand-in: prints
 * the page titles and the first page's rows and saves the screen to target/launcher-home.png.
 * Run: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        System.out.println("cloud stand-in: " + TestSupport.startCloud());
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, homeIntent).setup().get();
        // The page, the named row and at least one tile must all exist. Each of page() and row()
        // can return null before layout, so every call is checked before the next one uses it.
        waitUntil("the first page fills", () -> page(home, "Home") != null && page(home, "Home").isShown()
                && row(page(home, "Home"), "YouTube Music") != null && !tiles(row(page(home, "Home"), "YouTube Music")).isEmpty());
        // There is no signal for image loads, so the test lets three seconds of real time pass;
        // waitUntil keeps idling the main looper during that time.
        long imagesArrive = System.currentTimeMillis() + 3000;
        waitUntil("the images arrive", () -> System.currentTimeMillis() > imagesArrive);

        System.out.println("pages: " + Screens.titles(home));
        RecyclerView rows = page(home, "Home");
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(i));
            // Row holders print their RowInfo items. A row without a title is labelled inputs, the
            // gallery holder prints only its poster count, and any other holder prints its class
            // name.
            if (holder instanceof BaseItemView.RowViewHolder) {
                RowInfo row = ((BaseItemView.RowViewHolder) holder).mRowRvAdapter.getRowInfo();
                System.out.println("  row \"" + (row.getTitle() == null ? "inputs" : row.getTitle()) + "\": " + names(row));
            } else if (holder instanceof HeatView.ViewHolder) {
                System.out.println("  gallery: " + tiles(rows.getChildAt(i)).size() + " posters");
            } else {
                System.out.println("  " + holder.getClass().getSimpleName());
            }
        }

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it matches the activity window as
        // Robolectric measured it.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts the images' fade-in; the second shows them
        screen.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/launcher-home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/launcher-home.png");
    }

    /**
     * Uses each item's title; an untitled NativeInputInfo gives its name, and any other untitled
     * item shows as a question mark.
     */
    private static List<String> names(RowInfo row) {
        List<String> names = new ArrayList<>();
        for (ItemInfo item : row.getItemList()) {
            names.add(item.getTitle() != null ? item.getTitle() : item instanceof com.apps.tv.launcher.minor.bean.NativeInputInfo
                    ? ((com.apps.tv.launcher.minor.bean.NativeInputInfo) item).getName() : "?");
        }
        return names;
    }
}
