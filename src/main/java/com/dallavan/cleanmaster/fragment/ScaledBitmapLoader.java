/*
 * Loads an image file as a bitmap whose longer side roughly equals a requested size, turned
 * upright by its EXIF orientation. loadScaledBitmap reads the rotation into the rotation field and
 * computes the target width and height into fields. decodeSampled then decodes with a power-of-two
 * sample size and applies scaling and rotation in one Matrix pass. These fields carry state from
 * one step to the next, so loads on one instance must not overlap.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class ScaledBitmapLoader {

    private Context context;
    private Bitmap bitmap;
    private int targetWidth;
    private int targetHeight;


    public ScaledBitmapLoader(Context context) {
        this.context = context;

    }

    /**
     * Reads only the image bounds, not the pixels. For 4000x3000 and targetSize 1000 the ratio is
     * 1.33, giving 1000x750. A portrait 3000x4000 gives 750x1000. A square image takes the else
     * branch and gets targetSize on both sides.
     */
    private void computeTargetSize(String imagePath, int targetSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        float aspectRatio = (float) options.outWidth / options.outHeight;
        int targetWidth, targetHeight;


        if (aspectRatio > 1f) {
            targetWidth = targetSize;
            targetHeight = (int) (targetWidth / aspectRatio);
        } else {
            targetHeight = targetSize;
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Package-private and overwritten by each loadScaledBitmap call before decodeSampled reads it.
     */
    float rotation;

    public Bitmap loadScaledBitmap(String imagePath, int targetSize) {
        rotation = readExifRotation(imagePath);

        computeTargetSize(imagePath, targetSize);

        return decodeSampled(imagePath, targetWidth, targetHeight);
    }

    private Bitmap decodeSampled(String imagePath, int width, int height) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            int inSampleSize = 1;

            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(imagePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            // Halves while half the width still exceeds the target. For 4000 wide and a target of
            // 1000: 2000 is greater, so the sample size becomes 2; 1000 is not greater, so it
            // stops at 2000 wide with a sample size of 2.
            while (outWidth / 2 > width) {
                outWidth /= 2;
                outHeight /= 2;
                inSampleSize *= 2;
            }

            // Compares against the halved size estimate; in the example above, scaleX is 1000/2000
            // = 0.5.
            float scaleX = (float) width / outWidth;
            float scaleY = (float) height / outHeight;

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            // Turning off density scaling keeps the decoded size to the sample size alone, so the
            // matrix scale applies to the expected dimensions.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try (FileInputStream in = new FileInputStream(imagePath)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A file that opens but cannot be decoded ends here.
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);


            // Rotation is applied after scaling, so 90 or 270 degrees swaps the output sides;
            // 1000x750 becomes 750x1000.
            matrix.postRotate(rotation);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // Only a missing or unopenable file (or a failed close) lands here; a decode failure
            // returns null without the toast.
            Toast.makeText(context,"Image format not supported...please choose other " +
                    "image...",Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Only the three plain rotation values are mapped. Every other orientation, including mirrored
     * ones, and any read failure give 0.
     */
    private float readExifRotation(String imagePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
            int rotationFlag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (rotationFlag == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (rotationFlag == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (rotationFlag == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
