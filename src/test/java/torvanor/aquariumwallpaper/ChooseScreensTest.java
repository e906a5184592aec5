/*
 * Robolectric tests for the background and particle pickers. Each test opens its picker from the
 * customise menu, taps grid items, and then checks the ticks and the stored preferences. It then
 * builds a fresh activity to show that the choice persists.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torvanor.aquariumwallpaper.PredefinedWallpapersTest.ticked;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseScreensTest {

    @Test
    public void tappingABackgroundTicksItForTheGridAndTheWallpaper() throws Exception {
        CustomiseWallpaper menu = openMenu();
        click(menu, R.id.btnSetBackground);
        ChooseBackground screen = follow(menu, ChooseBackground.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerBackground);
        // With nothing stored yet, the first background starts ticked.
        assertTrue(ticked(grid, 0));

        item(grid, 3).performClick();
        idle();

        assertTrue(ticked(grid, 3));
        assertFalse(ticked(grid, 0));
        // A tap at position 3 stores the 1-based value 4: as an int in MY_PREF and as the string
        // "4" in customiseWallpaper.
        assertEquals(4, prefs("MY_PREF").getInt("BG", 0));
        assertEquals("4", prefs("customiseWallpaper").getString("BG", null));

        // A new activity reads the stored choice, so the tick stays on position 3.
        ChooseBackground again = Robolectric.setupActivity(ChooseBackground.class);
        idle();
        assertTrue(ticked(again.findViewById(R.id.recyclerBackground), 3));
    }

    @Test
    public void tappingAParticleFlipsItsTickAndItsStoredChoice() throws Exception {
        CustomiseWallpaper menu = openMenu();
        click(menu, R.id.btnChooseParticles);
        ChooseParticles screen = follow(menu, ChooseParticles.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerParticles);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Item 1 starts ticked, so the first tap clears it.
        assertTrue(ticked(grid, 1));

        item(grid, 1).performClick();
        idle();
        assertFalse(ticked(grid, 1));
        // The key uses the 0-based position, so item 1 saves under PNN_1.
        assertEquals("0", prefs("particleNum").getString("PNN_1", null));

        ChooseParticles again = Robolectric.setupActivity(ChooseParticles.class);
        idle();
        RecyclerView reopened = again.findViewById(R.id.recyclerParticles);
        assertFalse(ticked(reopened, 1));
        // Unticking item 1 leaves the other items as they were.
        assertTrue(ticked(reopened, 0));

        item(reopened, 1).performClick();
        idle();
        // A second tap flips the item back and stores "1".
        assertTrue(ticked(reopened, 1));
        assertEquals("1", prefs("particleNum").getString("PNN_1", null));
    }
}
