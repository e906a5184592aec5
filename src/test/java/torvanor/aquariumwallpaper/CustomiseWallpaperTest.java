/*
 * A Robolectric test that steps through each button of the customise menu. It checks which screen
 * each button opens, what the live preview button stores and starts, and that the back image
 * closes the menu.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomiseWallpaperTest {

    @Test
    public void eachButtonOpensItsScreenAndLivePreviewRunsCustomMode() throws Exception {
        CustomiseWallpaper menu = openMenu();

        click(menu, R.id.btnSetBackground);
        follow(menu, ChooseBackground.class);
        click(menu, R.id.btnSetPicture);
        follow(menu, SetPictures.class);
        click(menu, R.id.btnChooseParticles);
        follow(menu, ChooseParticles.class);
        click(menu, R.id.btnSettings);
        follow(menu, ParticleSettings.class);
        click(menu, R.id.btnMovement);
        follow(menu, ParticleMovement.class);

        // "type" is set to "1" first, so that the check after the tap proves the preview button
        // writes "0" (custom mode).
        prefs("activity").edit().putString("type", "1").commit();
        click(menu, R.id.btnLivePreview);
        assertEquals("0", prefs("activity").getString("type", null));
        // The preview intent must ask the system to change the live wallpaper, with MyWallpaper as
        // the component.
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaper.class.getName(), wallpaper.getClassName());

        click(menu, R.id.imgBackCustomise);
        // The back image finishes the menu activity.
        assertTrue(menu.isFinishing());
    }
}
