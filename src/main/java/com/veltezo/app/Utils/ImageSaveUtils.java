/*
 * Saves images into the device's shared picture storage and reports the outcome through an
 * optional listener. A URL is fetched and decoded through the Fresco image pipeline, and the
 * decoded bitmap then takes the same path as a bitmap passed in directly. That path checks the
 * input and storage state, writes a JPEG into a directory under external storage, inserts it into
 * the MediaStore and broadcasts a media-scanner request. A QRCImageSaveListener receives the saved
 * bitmap on success. getBitmapFromUri reads a content URI back into a bitmap.
 */
package com.veltezo.app.Utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSaveUtils {

    private static final String TAG = ImageSaveUtils.class.getSimpleName();
    public final static String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/veltezo_pic/";

    /**
     * Passes no description and no listener, so the outcome is never reported.
     */
    public static void saveImageToPictures(final Context context, final String url) {
        saveImageToPictures(context, url, null);
    }

    public static void saveImageToPictures(final Context context, final String url,
                                           final ImageSaveListener listener) {
        saveImageToPictures(context, url, null, listener);
    }

    /**
     * extraData (for example the product JSON) becomes the saved picture's description in the
     * media store.
     */
    public static void saveImageToPictures(final Context context, final String url, final String extraData,
                                           final ImageSaveListener listener) {
        // Returns without calling the listener, unlike the later failure paths, which all call
        // onFailed.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(
                imageRequest, context);

        // The decoded bitmap is saved synchronously inside this callback. A null bitmap reaches
        // the checks in saveBitmapToPictures and ends in onFailed.
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        saveBitmapToPictures(context, bitmap, extraData, listener);
                    }

                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                };
        // Callbacks run on the AsyncTask thread pool, so the file write and the listener calls
        // happen off the caller's thread.
        dataSource.subscribe(dataSubscriber, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void saveBitmapToPictures(final Context context, Bitmap bitmap,
                                            final ImageSaveListener listener) {
        saveBitmapToPictures(context, bitmap, null, listener);
    }

    private static void saveBitmapToPictures(final Context context, Bitmap bitmap, String description,
                                             final ImageSaveListener listener) {
        // Storage must be exactly MEDIA_MOUNTED, so a read-only mount also fails here.
        if (bitmap == null || context == null || bitmap.isRecycled()
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        try {
            if (saveImageToGallery(context, bitmap, description)) {
                if (listener != null) {
                    // A QRC listener gets only the bitmap variant; its no-arg onSuccess is not
                    // called from here.
                    if (listener instanceof QRCImageSaveListener) {
                        ((QRCImageSaveListener) listener).onSuccess(bitmap);
                    } else {
                        listener.onSuccess();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            // Catches any exception from the save, for example an unchecked one raised while
            // registering the image, and turns it into onFailed.
            LogUtil.d(TAG, "save image failed " + e.toString());
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Moves the otherwise synchronous save onto the thread pool, so the listener is called on a
     * pool thread.
     */
    public static void saveBitmapToPicturesInBg(final Context context, final Bitmap bitmap,
                                                final ImageSaveListener listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                saveBitmapToPictures(context, bitmap, listener);
            }
        });
    }

    /**
     * Skips null and only logs close errors. This lets a finally block close a stream that was
     * already closed or never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
    }

    /**
     * Decodes at full size. Returns null for null inputs, a missing file, or data BitmapFactory
     * cannot decode.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "File not found: " + e.getMessage());
        } finally {
            closeQuietly(is);
        }
        return null;
    }

    public interface ImageSaveListener {
        public void onSuccess();

        public void onFailed();
    }

    /**
     * saveBitmapToPictures calls onSuccess(Bitmap) in place of the no-arg method for listeners of
     * this type.
     */
    public interface QRCImageSaveListener extends ImageSaveListener {
        public void onSuccess(Bitmap bitmap);
    }

    /**
     * Returns true only if JPEG compression succeeds and the MediaStore entry resolves back to a
     * file path. IOExceptions return false, and other exceptions propagate to the caller.
     */
    private static boolean saveImageToGallery(Context context, Bitmap bitmap, String description) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tweeker";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last path level, and its result is not checked.
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, and the same name is used as the
        // MediaStore title.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 60 on the 0 to 100 JPEG scale. The compress result may still be overridden
            // below.
            boolean isSuc = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // Registers the written file with the media store. The returned string is parsed as
            // the new entry's content URI.
            String insert = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, description);
            Uri uri = Uri.parse(insert);
            String imageRealPathFromURI = getRealPathFromURI(uri, context);
            // An empty path, including the empty string from a null cursor, marks the save as
            // failed even though the file was written.
            if (TextUtils.isEmpty(imageRealPathFromURI)) {
                isSuc = false;
            } else {
                updatePhotoMedia(new File(imageRealPathFromURI), context);
            }
            return isSuc;
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    private static void updatePhotoMedia(File paramFile, Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        localIntent.setData(Uri.fromFile(paramFile));
        // Asks the media scanner to index the resolved file so gallery apps can see it.
        context.sendBroadcast(localIntent);
    }


    /**
     * Reads the DATA column of the first row, or returns an empty string when the query yields no
     * cursor.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return "";
        } else {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String picturePath = cursor.getString(column_index);
            cursor.close();
            return picturePath;
        }
    }

}
