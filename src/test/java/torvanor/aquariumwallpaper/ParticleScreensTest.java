/*
 * Robolectric tests for the particle settings and movement screens. Each test checks the option
 * highlighted at first, taps options, and checks the stored preference values. It then builds a
 * new activity to check that the stored choices are highlighted again.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleScreensTest {

    /** Whether the drawable shows the picture of the given drawable resource. */
    static boolean shows(Drawable drawable, int resId) {
        Bitmap picture = BitmapFactory.decodeResource(app().getResources(), resId);
        // sameAs compares the pixels and sizes of the two bitmaps. The drawable must be a
        // BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(picture);
    }

    @Test
    public void settingsAreStoredOnTapAndShownAgain() throws Exception {
        CustomiseWallpaper menu = openMenu();
        click(menu, R.id.btnSettings);
        ParticleSettings settings = follow(menu, ParticleSettings.class);
        // By default the small size option carries the selected background.
        assertTrue(shows(settings.findViewById(R.id.imgSizeSmall).getBackground(), R.drawable.btn_small_sel));

        click(settings, R.id.imgSizeBig);
        click(settings, R.id.imgDensityHigh);
        // A single tap on the checkbox turns interaction off and stores "0".
        click(settings, R.id.cbxInteractive);

        assertEquals(app().getString(R.string.big), prefs("customiseWallpaper").getString("size", null));
        assertEquals(app().getString(R.string.high), prefs("customiseWallpaper").getString("density", null));
        assertEquals("0", prefs("customiseWallpaper").getString("interactive", null));

        ParticleSettings again = Robolectric.setupActivity(ParticleSettings.class);
        // The chosen option shows btn_small_sel, and the other options in its row show btn_small.
        assertTrue(shows(again.findViewById(R.id.imgSizeBig).getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.findViewById(R.id.imgSizeSmall).getBackground(), R.drawable.btn_small));
        assertTrue(shows(again.findViewById(R.id.imgDensityHigh).getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.findViewById(R.id.imgDensityLow).getBackground(), R.drawable.btn_small));
        assertFalse(((CheckBox) again.findViewById(R.id.cbxInteractive)).isChecked());
    }

    @Test
    public void movementIsStoredOnTapAndShownAgain() throws Exception {
        CustomiseWallpaper menu = openMenu();
        click(menu, R.id.btnMovement);
        ParticleMovement movement = follow(menu, ParticleMovement.class);
        // The arrows show their state in the image drawable, not in the background as the size and
        // speed buttons do.
        assertTrue(shows(((ImageView) movement.findViewById(R.id.imgArrowDown)).getDrawable(), R.drawable.arrow_down_sel));

        click(movement, R.id.imgArrowTL);
        click(movement, R.id.imgSpeedFast);
        click(movement, R.id.imgRotation);

        // The top-left arrow stores direction "6", which the wallpaper tests treat as moving up
        // and left.
        assertEquals("6", prefs("predefinedWallpaper").getString("direction", null));
        assertEquals(app().getString(R.string.fast), prefs("customiseWallpaper").getString("speed", null));
        // One tap stores rotation "1" and shows btn_rotation. A second tap stores "0" and shows
        // btn_no_rotation.
        assertEquals("1", prefs("customiseWallpaper").getString("rotation", null));

        ParticleMovement again = Robolectric.setupActivity(ParticleMovement.class);
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgArrowTL)).getDrawable(), R.drawable.arrow_tl_sel));
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgArrowDown)).getDrawable(), R.drawable.arrow_down));
        assertTrue(shows(again.findViewById(R.id.imgSpeedFast).getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.findViewById(R.id.imgSpeedSlow).getBackground(), R.drawable.btn_small));
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgRotation)).getDrawable(), R.drawable.btn_rotation));

        click(again, R.id.imgRotation);
        assertEquals("0", prefs("customiseWallpaper").getString("rotation", null));
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgRotation)).getDrawable(), R.drawable.btn_no_rotation));
    }
}
