/*
 * Robolectric tests for the first launch. The launch saves six particle images once, each with the
 * size of the mask drawable, and records their paths under IMG_P1 to IMG_P6. The second test
 * checks that an image that cannot be written, or an activity recreated mid-save, breaks nothing.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstLaunchSavesTheParticleImagesOnceAndTheButtonsOpenBothScreens() throws Exception {
        Activity main = firstLaunch();

        Bitmap mask = BitmapFactory.decodeResource(main.getResources(), R.drawable.mask);
        for (int i = 1; i <= 6; i++) {
            String path = prefs("MY_PREF").getString("IMG_P" + i, null);
            // The path is passed as the assertion message, so a failure shows which file was
            // wrong.
            assertTrue(path, path.endsWith("particlePhoto" + i + ".png"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(mask.getWidth(), saved.getWidth());
            assertEquals(mask.getHeight(), saved.getHeight());
        }

        // The first image is deleted before a second launch. If that launch made the images again,
        // the file would reappear.
        File first = new File(prefs("MY_PREF").getString("IMG_P1", null));
        assertTrue(first.delete());
        launch();
        // The pause gives any background work from the second launch time to finish before the
        // queued work runs.
        Thread.sleep(200);
        idle();
        assertTrue("a second launch made the images again", !first.exists());

        click(main, R.id.imgPredefined);
        follow(main, PredefinedWallpapers.class);
        click(main, R.id.imgCustomize);
        follow(main, CustomiseWallpaper.class);
    }

    @Test
    public void anImageThatCannotBeSavedOrATurnOfThePhoneDuringTheFirstLaunchBreaksNothing() throws Exception {
        // A folder stands where particlePhoto3.png goes, so that one image cannot be written.
        File folder = app().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        // A directory at that path makes writing particlePhoto3.png fail.
        assertTrue(new File(folder, "particlePhoto3.png").mkdirs());

        // The images are made only after the phone has turned and the activity was made anew.
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work waits in the paused executor until runAll, so the recreation happens
        // while the images are still pending.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<? extends Activity> controller = launch();
        MainScreen first = (MainScreen) controller.get();
        assertTrue(first.mProgressDialog.isShowing());
        controller.recreate();
        // The progress dialog of the old activity must close when the activity is recreated.
        assertFalse("the progress dialog outlived its activity", first.mProgressDialog.isShowing());
        background.runAll();
        idle();

        // The image that failed gets no key, while the other five are still saved.
        assertFalse(prefs("MY_PREF").contains("IMG_P3"));
        for (int i : new int[] {1, 2, 4, 5, 6}) {
            String path = prefs("MY_PREF").getString("IMG_P" + i, null);
            assertTrue(path, path.endsWith("particlePhoto" + i + ".png"));
        }
    }
}
