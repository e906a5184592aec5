/*
 * A Robolectric test for the preset screen. It checks that the stored preset is ticked, and that a
 * tap stores the new one and moves the tick. The tap must also set preset mode and start the live
 * wallpaper preview for MyWallpaper.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PredefinedWallpapersTest {

    @Test
    public void tappingAPresetStoresItTicksItAndPreviewsTheWallpaperInPresetMode() throws Exception {
        Activity main = firstLaunch();
        // "pw" is 1-based, so a stored "2" ticks grid position 1.
        prefs("predefinedWallpaper").edit().putString("pw", "2").commit();
        click(main, R.id.imgPredefined);
        PredefinedWallpapers screen = follow(main, PredefinedWallpapers.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);

        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(ticked(grid, 1));
        assertFalse(ticked(grid, 2));

        // Tapping position 2 stores "3", sets "type" to "1", and rebuilds the adapter so the tick
        // moves.
        item(grid, 2).performClick();
        idle();

        assertEquals("3", prefs("predefinedWallpaper").getString("pw", null));
        assertEquals("1", prefs("activity").getString("type", null));
        assertTrue(ticked(grid, 2));
        assertFalse(ticked(grid, 1));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaper.class.getName(), wallpaper.getClassName());
    }

    /**
     * Reads the checkbox inside the item view at that position. ChooseScreensTest uses it too.
     */
    static boolean ticked(RecyclerView grid, int position) {
        return ((CheckBox) item(grid, position).findViewById(R.id.checkboxSelector)).isChecked();
    }
}
