package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstLaunchSavesTheParticleImagesOnceAndTheButtonsOpenBothScreens() throws Exception {
        Activity main = firstLaunch();

        Bitmap mask = BitmapFactory.decodeResource(main.getResources(), R.drawable.mask);
        for (int i = 1; i <= 6; i++) {
            String path = prefs("MY_PREF").getString("IMG_P" + i, null);
            assertTrue(path, path.endsWith("particlePhoto" + i + ".png"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(mask.getWidth(), saved.getWidth());
            assertEquals(mask.getHeight(), saved.getHeight());
        }

        File first = new File(prefs("MY_PREF").getString("IMG_P1", null));
        assertTrue(first.delete());
        launch();
        Thread.sleep(200);
        idle();
        assertTrue("a second launch made the images again", !first.exists());

        click(main, R.id.imgPredefined);
        follow(main, PredefinedWallpapers.class);
        click(main, R.id.imgCustomize);
        follow(main, CustomiseWallpaper.class);
    }
}
