package torvanor.aquariumwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picked pictures no larger than they need to be.
 */
public class ImageHelper {

    /**
     * Decodes the file sampled down by the largest power of two that still leaves it at least
     * reqWidth by reqHeight, so a large photo does not fill memory.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        // The first pass reads only the bounds.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
