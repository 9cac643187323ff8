/*
 * Decodes a drawable resource at reduced size, using BitmapFactory's sampling option.
 */
package com.drasanex.yeelib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {
    /** Decodes a drawable resource, shrunk by the given sample size (1 keeps it whole). */
    public static Bitmap decodeBitmap(Resources resources, int resId, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes every second pixel in each direction, so a 400×400 image
        // comes out about 200×200 and uses a quarter of the memory.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
