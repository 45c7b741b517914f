/*
 * Loads an image file off the UI thread and sets it on an ImageView. The image is downsampled near
 * a requested square size, turned upright from its EXIF orientation and optionally cut into a
 * circle. The view is held weakly, so a view that is gone when decoding ends is skipped. Any
 * decoding or rotation error yields null, which leaves the view unchanged.
 */
package com.jalbemex.lnl.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewRef;
    private String path;

    public BitmapLoadTask(ImageView imageView) {
        path = "";
        this.imageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * Returns the largest power of two that keeps both halved sides above the request. A 4000x3000
     * image with a request of 200 doubles the factor while 1500 > 200*factor: it reaches 2, 4 and
     * 8 and stops at 8, giving 500x375. Images no larger than the request keep a factor of 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight > reqHeight*inSampleSize) && (halfWidth > reqWidth*inSampleSize)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static Bitmap decodeSampledBitmap(String path,
                                              int reqWidth, int reqHeight, boolean makeCircle) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        Bitmap decodedBitmap = null;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            // Orientations other than these three rotations, including mirrored ones, leave the
            // matrix as identity.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // This builds a rotated, filtered copy; with an identity matrix it is the same image.
            decodedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (makeCircle)
                decodedBitmap = BitmapUtils.toCircle(decodedBitmap);
        } catch (Exception ex) {
            // Any failure here yields null, including a null bitmap from a file that could not be
            // decoded, and nothing is set on the view.
            decodedBitmap = null;
        }

        return decodedBitmap;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // params holds the file path, then "t" to request a circle, then the target size in pixels
        // as a decimal string.
        path = params[0];
        boolean makeCircle = params[1].equals("t");
        int size = Integer.parseInt(params[2]);
        return decodeSampledBitmap(path, size, size, makeCircle);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view is set only if decoding succeeded and the view has not been garbage collected.
        if (imageViewRef != null && bitmap != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    }
}
