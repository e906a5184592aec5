/*
 * Tests the picture-slot flow across the SetPictures and CropImage screens under Robolectric. The
 * flow runs from a slot tap, through the storage permission and the gallery or camera picker, into
 * cropping. Each test reaches the screens through TestSupport's helpers, so the launcher's
 * first-launch work has finished before any slot is touched. The app's state is read and seeded
 * through the "MY_PREF" preferences: "POS" holds the chosen slot and "IMG_C1" to "IMG_C6" hold the
 * slot pictures. The tests check the stored paths, the started intents and the dialogs shown.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetPicturesTest {

    /**
     * Opens the screen the way a person would: first launch, the customise menu, then its picture
     * button, so the started intent is the one the app really builds.
     */
    private SetPictures openSetPictures() throws Exception {
        CustomiseWallpaper menu = openMenu();
        click(menu, R.id.btnSetPicture);
        return follow(menu, SetPictures.class);
    }

    /** A picture file as a camera or gallery would leave it. */
    static File picture(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        // Fills the whole bitmap with one colour, so any crop or sample of it is still a valid,
        // non-empty picture.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void slotsTakeAPictureFromGalleryOrCameraAndResetBringsBackTheStockOnes() throws Exception {
        // Granting storage and reporting a camera lets a slot tap go straight to the picker, with
        // both its gallery and camera choices.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SetPictures screen = openSetPictures();

        // A fresh screen shows the tutorial first, and it must be dismissed before the grid is
        // used.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial instanceof DialogTutorial);
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.imgOK).performClick();
        assertFalse(tutorial.isShowing());

        RecyclerView grid = screen.findViewById(R.id.recyclerShape);
        item(grid, 2).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof DialogPickImage);
        // Tapping the item at position 2 stores 3, so "POS" is one-based.
        assertEquals(3, prefs("MY_PREF").getInt("POS", 0));

        pick.findViewById(R.id.imgGallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = picture("photo.png", 60, 40, Bitmap.CompressFormat.PNG);
        // Feeds back a file Uri as the gallery's answer; the screen must turn it into an absolute
        // path and pass that to CropImage as "PATH".
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("PATH"));

        item(grid, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content Uri whose authority is the app's own app_id_string, not
        // to a raw file Uri.
        assertEquals("content", output.getScheme());
        assertEquals(app().getString(R.string.app_id_string), output.getAuthority());

        // Seeds slot 3 with a custom path so that the reset has something to overwrite.
        prefs("MY_PREF").edit().putString("IMG_C3", photo.getAbsolutePath()).commit();
        click(screen, R.id.btnReset);
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof DialogExit);
        reset.findViewById(R.id.imgOK).performClick();
        assertFalse(reset.isShowing());
        // After confirming the reset, every one of the six slots holds "a".
        for (int i = 1; i <= 6; i++) {
            assertEquals("a", prefs("MY_PREF").getString("IMG_C" + i, null));
        }

        // Opening the screen again must not show the tutorial a second time, so exactly one
        // DialogTutorial appears among all dialogs shown.
        Robolectric.setupActivity(SetPictures.class);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogTutorial).count());
    }

    @Test
    public void withoutStoragePermissionASlotTapAsksForItAndGrantingOpensThePicker() throws Exception {
        SetPictures screen = openSetPictures();
        // No storage permission was granted in this test, so the tap asks for it instead of
        // opening the picker.
        item(screen.findViewById(R.id.recyclerShape), 1).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPickImage);

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // An interrupted request answers with empty arrays.
        screen.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPickImage);
        // Only a granted answer to the same request code opens the picker.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPickImage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cropSavesTheMaskedPictureForTheSlotAndBackAsksFirst() throws Exception {
        firstLaunch();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // "POS" of 2 makes the crop save under "IMG_C2".
        prefs("MY_PREF").edit().putInt("POS", 2).commit();
        Intent intent = new Intent(app(), CropImage.class)
                .putExtra("PATH", picture("photo.png", 300, 200, Bitmap.CompressFormat.PNG).getAbsolutePath());

        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        click(crop, R.id.imgCropOK);
        // The save happens off the main thread, so the test polls the preferences while idling the
        // looper.
        idleUntil(() -> prefs("MY_PREF").contains("IMG_C2"));
        Bitmap saved = BitmapFactory.decodeFile(prefs("MY_PREF").getString("IMG_C2", null));
        Bitmap mask = BitmapFactory.decodeResource(app().getResources(), R.drawable.mask);
        // The saved picture is scaled to the mask resource's size, whatever the source's 300 by
        // 200 size was.
        assertEquals(mask.getWidth(), saved.getWidth());
        assertEquals(mask.getHeight(), saved.getHeight());
        assertTrue(crop.isFinishing());

        CropImage leaving = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        leaving.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogExit);
        assertTrue(ask.isShowing());
        // Choosing no closes the dialog and leaves the crop screen open; only OK finishes it.
        ask.findViewById(R.id.imgNo).performClick();
        assertFalse(ask.isShowing());
        assertFalse(leaving.isFinishing());
        leaving.onBackPressed();
        ask.findViewById(R.id.imgOK).performClick();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void cropShowsThePictureSampledToTheScreenAndTurnedUpright() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = picture("photo.jpg", 2000, 1000, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // The EXIF tag marks the photo as turned a quarter, so the shown bitmap must have its
        // width and height swapped.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        CropImage crop = Robolectric.buildActivity(CropImage.class,
                new Intent(app(), CropImage.class).putExtra("PATH", photo.getAbsolutePath())).setup().get();
        int screenWidth = crop.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = crop.getResources().getDisplayMetrics().heightPixels;
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
        assertNotNull(shown);
        // Upright: the landscape photo turned a quarter, halved while both sides stay at least the
        // screen's.
        assertEquals(1000 / sample(2000, 1000, screenWidth, screenHeight), shown.getWidth());
        assertEquals(2000 / sample(2000, 1000, screenWidth, screenHeight), shown.getHeight());
        // Requires real downsampling, since with a sample of 1 the size checks above would also
        // pass for an unsampled bitmap.
        assertTrue(sample(2000, 1000, screenWidth, screenHeight) > 1);
    }

    /**
     * Doubles the sample while halving still leaves both sides at least the requested size. For
     * example, sample(2000, 1000, 300, 200) gives 2, because 1000 >= 300 and 500 >= 200. It then
     * gives 4, because 500 >= 300 and 250 >= 200. It stops at 4, because 250 < 300.
     */
    private static int sample(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
