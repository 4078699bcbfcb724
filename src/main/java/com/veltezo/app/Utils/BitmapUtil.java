package com.veltezo.app.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.veltezo.app.AppConfigLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

    private static final String LOG_TAG = "BitmapUtil";

    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String BASE_CACHE_PATH = FileUtil.getTweekerFileCatchPath();

	/**
	 * These are read once, when the class is initialized. The screen size in AppConfigLib must be
	 * set before any method here is first called, and later changes are not seen.
	 */
	private static final int REQUIRED_MAX_BITMAP_WIDTH = AppConfigLib.sScreenWidth;
	
	private static final int REQUIRED_MAX_BITMAP_HEIGHT = AppConfigLib.sScreenHeight;

    /** the default size is 1KB */
    private static final int DEFAULT_MEGA_SIZE = 1024;
	
	private static final int EOF = -1;
	
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /** the default image limit is 32KB */
    private static final int DEFAULT_IMAGE_LIMIT = 32;

    private static final int STEP = 10;  // the value used to compress the image

	private static String sSdState;

    /**
     * get bitmap from a url, if the bitmap exists in cache then return it
     * @param imgUrl image url
     */
    public static Bitmap getBitmapFromUrl(String imgUrl) {
        return getBitmapFromUrl(imgUrl, true);
    }

    /**
     * try to fetch bitmap from cache first
     * if bitmap is not fetched from cache, then load bitmap from network
     * called from background thread, otherwise, the call will be blocked
     */
    public static Bitmap getBitmapFromUrl(String imgUrl, boolean isSample) {
        // A null or empty URL returns null before any cache or network access.
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }

        String name = ExtendUtil.md5V2(imgUrl);
        Bitmap bmp = getBitmap(name, isSample);
        if (null != bmp) {
            return bmp;
        }

        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new URL(imgUrl).openConnection().getInputStream();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            out = new ByteArrayOutputStream();
            int count;
            while (-1 != (count = in.read(buffer))) {
                out.write(buffer, 0, count);
            }

            byte[] content = out.toByteArray();
            if (isSample) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inSampleSize = 1;
                opt.inJustDecodeBounds = true; // Only get the bitmap boundary
                // With inJustDecodeBounds set, this call returns null and only fills outWidth and
                // outHeight, which the sampling step below reads.
                BitmapFactory.decodeByteArray(content, 0, content.length, opt);
                bmp = resetOptionSampleSizeIfNeed(content, opt);
            } else {
                bmp = BitmapFactory.decodeByteArray(content, 0, content.length);
            }

            if (null != bmp) {
                // The original downloaded bytes are cached, not a re-encoded bitmap, and only when
                // they decoded. The file name is the hash, so a later call for the same URL hits
                // the cache check above.
                saveBitmap(content, name);
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "Fail to load image from url.", e);
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.w(LOG_TAG, "Fail to close stream after load image.", e);
            }
        }

        return bmp;
    }
	
	/**
	 * save bitmap to disk
	 * @param bmp bitmap object to be saved
	 * @param filePath relative path to file directory, i.e. /img/
     * @param fileName bitmap file name
	 * @return file object, null if the directory could not be created
	 */
	public static File saveBitmap(Bitmap bmp, String filePath, String fileName) {

        // filePath is appended with no separator, so it must carry its own, as in "/img/".
        String fullFilePath = new StringBuilder(BASE_CACHE_PATH).append(filePath).toString();

		File file;  // the file to be saved
		File fileDir = new File(fullFilePath);
		if (!fileDir.exists() && !fileDir.mkdirs()) {
            LogUtil.w(LOG_TAG, "Fail to create image cache directory: {}", fullFilePath);
			return null;
		}

        file = new File(fileDir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();

            LogUtil.d(LOG_TAG, "save bitmap in ：{}/{}", fullFilePath, fileName);
		} catch (Exception e) {
            LogUtil.e(LOG_TAG, "IO error", e);
            // The same File is still returned after a failed write, pointing at a deleted path.
            deleteFile(file);
		} finally {
            try {
                if (null != out) {
                    out.close();
                }
                // The passed bitmap is recycled whether or not the write succeeded, so callers
                // must not draw or reuse it after this call.
                if (null != bmp && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (IOException e) {
                LogUtil.w(LOG_TAG, "Fail to close stream after save bitmap to file.", e);
            }
        }

        return file;
    }
	
	/**
	 * save classes images in local file system
	 * @param byteb image bytes
	 * @param name file name in the cache directory
	 */
	public static void saveBitmap(byte[] byteb, String name) {

        String status = Environment.getExternalStorageState();
        // Without mounted external storage the bytes are dropped silently.
        if (!android.os.Environment.MEDIA_MOUNTED.equals(status)) {
            return;
        }
		
		File file;
        File fileDir = new File(BASE_CACHE_PATH);
		if (!fileDir.exists() && !fileDir.mkdirs()) {
            LogUtil.w(LOG_TAG, "Fail to create image cache directory: {}", BASE_CACHE_PATH);
			return;
		}

        file = new File(fileDir, name);
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			output.write(byteb, 0, byteb.length);
		} catch (Exception e) {
            LogUtil.w(LOG_TAG, "Fail to save bitmap to file.", e);
		} finally {
            try {
                if (null != output) {
                    output.close();
                }
            } catch (IOException e) {
                LogUtil.w(LOG_TAG, "Fail to close stream after save bitmap to file.", e);
            }
        }
	}
	
	/**
	 * get bitmap of splash image on sdcard
	 * @param url image url
	 */
	public static Bitmap getSplashBitmap(String url) {
        // Splash images live in the SPLASH subdirectory of the cache and are decoded with
        // screen-size sampling.
        return getBitmap("SPLASH/" + ExtendUtil.md5V2(url));
	}

    /**
     * get bitmap from disk
     * @param name image name
     * @return bitmap
     */
    public static Bitmap getBitmap(String name) {
        return getBitmap(name, true);
    }

    /**
     * read bitmap from photo album
     *
     * @param filePath local file path
     * @return bitmap
     */
    public static Bitmap readBitmapFromAlbum(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at full size with no sampling. decodeFile returns null for a missing or
        // unreadable file, and RGB_565 drops any transparency.
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 1;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            return BitmapFactory.decodeFile(filePath, opt);
        } catch (RuntimeException e) {
            // when file is not valid, this exception will occur,so catch it here.
            LogUtil.e(LOG_TAG, "file decode RuntimeException");
            return null;
        }
    }

    /**
     * get bitmap from disk
     * @param name image name
     * @param isSample sample the image size
     * @return bitmap
     */
	public static Bitmap getBitmap(String name, boolean isSample) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}

        File file = new File(BASE_CACHE_PATH, name);
        // isFile is already false for a missing path.
        if (!file.isFile() || !file.exists()) {
			return null;
		}

		Bitmap bitmap = null;
        FileInputStream inputStream = null;
		try {
			if (!isSample) {
                inputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(inputStream);
			} else {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inJustDecodeBounds = true; // Only get Bitmap boundary
                opt.inInputShareable = true;
                opt.inPurgeable = true;

                inputStream = new FileInputStream(file);
                BitmapFactory.decodeStream(inputStream, null, opt);
                inputStream.close();
                // The bounds-only decode has used up the first stream, so the pixel decode needs a
                // fresh stream from the start of the file.
                inputStream = new FileInputStream(file);
                bitmap = resetOptionSampleSizeIfNeed(inputStream, opt);
			}
		} catch (OutOfMemoryError oom) {
            LogUtil.w(LOG_TAG, "OOM", oom);
			// An oversized image yields null instead of propagating the error.
			System.gc();
		} catch (Exception e) {
            LogUtil.w(LOG_TAG, "Fail to load image from disk.", e);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
                    LogUtil.e(LOG_TAG, "Fail to close inputStream.", e);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * change SampleSize if needed
     *
	 * @param stream image stream
	 * @param opt options holding the decoded bounds
	 * @return bitmap
	 */
	private static Bitmap resetOptionSampleSizeIfNeed(FileInputStream stream, BitmapFactory.Options opt) {
        // The caller has already read the bounds into opt. Pixels are decoded only once this flag
        // is cleared below, so opt must already hold outWidth and outHeight.
        opt.inJustDecodeBounds = true;

        int sampleSize = 0;
        // Finds the smallest power-of-two shrink that fits both sides within the screen size. For
        // example, a 4000x3000 image on a 1080x1920 screen needs shift 2 (1000x750), so
        // inSampleSize becomes 4.
        while ((opt.outHeight >> sampleSize) > REQUIRED_MAX_BITMAP_HEIGHT
                || (opt.outWidth >> sampleSize) > REQUIRED_MAX_BITMAP_WIDTH) {
            sampleSize++;
        }
        opt.inSampleSize = 1 << sampleSize;

		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(stream, null, opt);
	}

    /**
     * change SampleSize if needed
     *
     * @param content content
     * @param opt option
     * @return bitmap
     */
    private static Bitmap resetOptionSampleSizeIfNeed(byte[] content, BitmapFactory.Options opt) {

        int sampleSize = 0;
        while ((opt.outHeight >> sampleSize) > REQUIRED_MAX_BITMAP_HEIGHT
                || (opt.outWidth >> sampleSize) > REQUIRED_MAX_BITMAP_WIDTH) {
            sampleSize++;
        }
        opt.inSampleSize = 1 << sampleSize;

        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(content, 0, content.length, opt);
    }
	
	/**
	 * delete directory or file
	 * @param dir file or directory to be deleted
	 */
	public static void deleteFile(File dir) {
		// Nothing is deleted unless external storage is mounted. Children are removed first
		// because a directory can only be deleted once it is empty.
		sSdState = Environment.getExternalStorageState();
		if (sSdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            if (dir.exists()) {
                if (dir.isFile()) {
                    dir.delete();
                } else if (dir.isDirectory()) {
                    File files[] = dir.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                dir.delete();
            }
		}
	}
	
	
	/**
	 * zoom image to any bounds
     *
	 * @param bgimage source bitmap to be zoomed
	 * @param newWidth new width in pixel
	 * @param newHeight new height in pixel
	 * @return zoomed bitmap
	 */
	public static Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
		// get original size
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();

		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio can change; for example, 200x100 to
		// 100x100 scales by 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * convert bitmap to black and white
     *
	 * @param bitmap original bitmap image
	 * @return converted bitmap
	 */
	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height]; // pixel int[] of original image

		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int alpha = 0xFF << 24;

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = pixels[width * i + j];

				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);

				// The weights sum to 1.0, so grey stays within 0..255; for example, pure red 255
				// gives 76. Alpha is forced opaque, and the RGB_565 result keeps only 5 or 6 bits
				// per channel.
				grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				grey = alpha | (grey << 16) | (grey << 8) | grey;
				pixels[width * i + j] = grey;
			}
		}

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return newBitmap;
	}
	
	/**
	 * Create Bitmap for round corner bitmap
     *
	 * @param srcBitmap source Bitmap
	 * @param roundPx round corner, given size in pixel
	 * @param corners corners to round: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right
	 * @return round corner bitmap
	 */
	public static Bitmap setRoundCorner(Bitmap srcBitmap, int roundPx, int... corners) {
		if (srcBitmap == null) {
			return srcBitmap;
		}

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
		Rect boundRect = new Rect(0, 0, width, height);
		Rect tlRect = new Rect(0, 0, roundPx, roundPx);
        Rect blRect = new Rect(0, height - roundPx, roundPx, height);
        Rect trRect = new Rect(width - roundPx, 0, width, roundPx);
        Rect brRect = new Rect(width - roundPx, height - roundPx, width, height);
		
		// To create round bitmap
		Bitmap roundBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		if (roundBitmap == null) {
			return null;
		}
		
		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// This opaque rectangle is the mask. Each corner below clears its square and paints a
		// circle back, leaving a quarter circle. SRC_IN then keeps source pixels only where the
		// mask is opaque. Corner numbers the switch does not know are skipped, and with no corners
		// the result is an unrounded ARGB_8888 copy.
		canvas.drawRect(boundRect, paint);
		
		if (corners != null) {
			for (int corner: corners) {
				switch (corner) {
				case 1: // top-left
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawRect(tlRect, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					canvas.drawCircle(roundPx, roundPx, roundPx, paint);
					break;
					
				case 2: // bottom-left
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawRect(blRect, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					canvas.drawCircle(roundPx, height - roundPx, roundPx, paint);
					break;
					
				case 3: // top-right
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawRect(trRect, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					canvas.drawCircle(width - roundPx, roundPx, roundPx, paint);
					break;
					
				case 4: // bottom-right
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawRect(brRect, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					canvas.drawCircle(width - roundPx, height - roundPx, roundPx, paint);
					break;
					
				default: break;
				}
			}
		}
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		
		return roundBitmap;
	}
	
	/**
	 * return size of the picture cache in the phone
	 * @return size of the picture cache
	 */
	public static float getPictureCacheSize() throws Exception {
		float size = 0f;
		try {
			size = FileUtil.getFolderSize(new File(BASE_CACHE_PATH));
		} catch (Exception e) {
            LogUtil.w(LOG_TAG, "Fail to get picture cache size.", e);
		}
		
		return size;
	}
	
	/**
	 * clear picture cache in the phone
     *
	 * @param context context, not used
	 */
	public static void clearPictureCache(final Context context) {
		File dir = new File(BASE_CACHE_PATH);
		// Targets the whole cache directory, which also holds the SPLASH images and the URL
		// downloads.
		FileUtil.deleteFile(dir);

	}

    /**
     * compress bitmap without limit
     *
     * @param bitmap source bitmap
     * @param maxSize maximum size in KB
     * @return compressed bitmap
     */
    public static Bitmap compressBitmapWithoutLimit(Bitmap bitmap, float maxSize) {
        double bitmapSize = getBitmapSize(bitmap);
        // A size of 0 from getBitmapSize (null bitmap or failed encode) returns the input
        // unchanged for any positive limit. Equal sizes still go through a scale of 1.0.
        if (maxSize > bitmapSize) {
            // do not compress
            return bitmap;
        }

        // Encoded size is taken to grow with pixel area, so each side is scaled by the square
        // root. For example, 400 KB with a 100 KB limit gives sqrt(0.25) = 0.5, a quarter of the
        // pixels.
        float percentage = (float) Math.sqrt(maxSize / bitmapSize);
        Matrix matrix = new Matrix();
        matrix.postScale(percentage, percentage);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * compress bitmap image to limit in KB
     *
     * @param bitmap source bitmap
     * @param maxSize maximum size in KB
     * @return compressed bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float maxSize) {
        double bitmapSize = getBitmapSize(bitmap);
        if (maxSize > bitmapSize) {
            // do not compress
            return bitmap;
        } else {
            float percentage = (float) Math.sqrt(maxSize / bitmapSize);
            return zoomImage(bitmap, percentage, maxSize);
        }
    }

    /**
     * zoom image by given scale
     *
     * @param bitmap source bitmap
     * @param scale scale factor
     * @param minSize size limit in KB, the image keeps shrinking while it is not below it
     * @return compressed bitmap
     */
    public static Bitmap zoomImage(Bitmap bitmap, float scale, float minSize) {
        float x = bitmap.getWidth();
        float y = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) x, (int) y, matrix, true);
        double bitmapSize = getBitmapSize(newBitmap);
        // A non-positive limit falls back to DEFAULT_IMAGE_LIMIT, 32 KB.
        minSize = minSize <= 0 ? DEFAULT_IMAGE_LIMIT : minSize;
        // setScale replaces the matrix, so each pass shrinks the latest bitmap by a further 10%
        // per side. The loop stops once the size drops below minSize, stops changing, or reaches 0
        // KB, so the result can still be over the limit.
        while (bitmapSize >= minSize) {
            matrix.setScale(0.9f, 0.9f);
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
            if (bitmapSize == getBitmapSize(newBitmap) || getBitmapSize(newBitmap) == 0) {
                // cannot resize picture;
                break;
            }
            bitmapSize = getBitmapSize(newBitmap);
        }
        return newBitmap;
    }

    /**
     * get bitmap size in KB
     *
     * @param bitmap bitmap image
     * @return image size in KB
     */
    public static int getBitmapSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (bitmap == null) {
                return 0;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            // Integer division truncates: 1500 bytes reports 1 KB, and anything under 1024 bytes
            // reports 0. This is the size of the quality-100 JPEG encoding, not the in-memory
            // pixel size.
            return b.length / DEFAULT_MEGA_SIZE;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * read bitmap for specific resource id
     * @param context context object
     * @param resId resource Id
     * @return bitmap
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is, null, opt);
        } catch (Resources.NotFoundException ex) {
            LogUtil.d(LOG_TAG, "ResourceId Can not found");
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get a scaled bitmap, the scaled bitmap will be cropped base on center pixel
     *
     * @param source source bitmap
     * @param ratio width/height
     * @return scaled bitmap
     */
	public static Bitmap getScaledMap(Bitmap source, float ratio) {
		int sWidth, sHeight , dWidth, dHeight;

        if (null == source) {
            return source;
        }

		sWidth = source.getWidth();
		sHeight = source.getHeight();

        if (sWidth <= 0 || sHeight <= 0) {
            return null;
        }

        // These are candidate crop sizes for the target width/height ratio. For example, 400x300
        // with ratio 1 crops 300x300 starting at x = 50. With ratio 2 the width 600 is too wide,
        // so 400x200 is cropped starting at y = 50.
        dWidth = (int)(sHeight * ratio);
        dHeight = (int)(sWidth / ratio);
		if (dWidth <= sWidth) {
			dHeight = sHeight;
		} else if (dHeight <= sHeight) {
			dWidth = sWidth;
		} else {
			dWidth = 0;
			dHeight = 0;
		}

        return Bitmap.createBitmap(source, (sWidth - dWidth) / 2, (sHeight - dHeight) / 2, dWidth, dHeight);
	}
    
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        
        Bitmap bmp = null;
        // enable cache and get cached bitmap
        try {
            if (view != null) {
                // measure view size
                int wMeasureSpec = View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int hMeasureSpec = View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED lets the view take its own desired size. layout then fixes that size
                // at the origin, which the drawing cache needs before it can render.
                view.measure(wMeasureSpec, hMeasureSpec);
                view.layout(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight());
                //enable cache
                view.buildDrawingCache();
                //get cached Bitmap
                bmp = view.getDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * draw a bitmap onto a white background, cutting off the given top and bottom offsets
     *
     * @param source source bitmap
     * @param topPixel top offset in pixel
     * @param bottomPixel bottom offset in pixel
     * @return cropped bitmap, null on out of memory
     */
    public static Bitmap makeBitmapForShare(Bitmap source, int topPixel, int bottomPixel) {
        if (source == null) {
            return null;
        }

        Bitmap bm = null;
        try {
            // topPixel + bottomPixel must stay below the source height, because createBitmap
            // rejects a non-positive height and only OutOfMemoryError is caught here. For example,
            // height 1000 with top 100 and bottom 50 gives 850 rows, copying source rows 100 to
            // 949.
            bm = Bitmap.createBitmap(source.getWidth(), source.getHeight() - topPixel - bottomPixel, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            // Drawing at -topPixel moves source row topPixel to y = 0, and the bottom rows fall
            // outside the smaller bitmap. White shows through any transparent source pixels.
            canvas.drawBitmap(source, 0, -topPixel, paint);
            canvas.save();
            canvas.restore();
        } catch (OutOfMemoryError e) {
            LogUtil.e(LOG_TAG, e.toString());
            bm = null;
        } finally {
            System.gc();
            // the source bitmap is not recycled here
        }

        return bm;
    }

    /**
     * 压缩Bitmap到指定大小 (一个粗略的压缩操作，默认对图片进行一维压缩/进行了瑕疵:指定的destPath不区分路径是否存在)<br>
     * <br>
     * 注意：
     * 此压缩方法的瑕疵是未按照给定文件路径创建文件夹，比如destPath="download/xxx/xx.jpg" 这里确保你有download/xxx目录，否则生成不了
     * xx.jpg文件<br>
     * @param srcPath 要处理的图片的路径
     * @param destPath 要处理的图的存放路径
     * @param bitmapSize 生成的图片的最大字节 Byte
     * @return 生成成功返回true, 失败返回false
     */
    public static boolean compressBitmap(String srcPath, String destPath, long bitmapSize) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }

        int sampleSize = 1;

        // 置为true，使用之后不在分配内存(既解码取样不对图片进行解码操作)，只获取图片信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, options);

        // 如果图片高比宽大，设给定的“高”为标准压缩，否则相反
        int reqHeight = 1024;
        int reqWidth = 1024;
        // 使用给定的高或者宽计算缩放的值
        if (options.outHeight > options.outWidth) {
            reqWidth = options.outWidth;
        } else {
            reqHeight = options.outHeight;
        }
        sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 置为false，代表对图片进行加载操作
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(srcPath, options);

        // 处理图片，比如获取的某些图片竖放，其实是设备拍照时是倾斜的，读取生成的bitmap也是倾斜的，这时就需要正立过来
        // 根据图片的信息，获取旋转的角度
        int rotationDegree = getBitmapDegree(srcPath);
        // Rotation runs after sampling, so it works on the smaller bitmap. It yields null for an
        // undecodable file or on OutOfMemoryError, which the check below turns into false.
        bitmap = rotateBitmapByDegree(bitmap, rotationDegree);

        if (bitmap == null) {
            return false;
        }

        // 每次取得压缩质量起始值
        int startQuality = 100;
        // 减小值
        int decreaseValue = 10;
        // 获取一个字节容器, 将data转换成字节
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, startQuality, info);
        // 质量降到0时停止, 防止bitmapSize指定的过小时死循环
        while (info.toByteArray().length > bitmapSize && startQuality > 0) {
            // 因为info本身还是占用着内存的,所以对其进行重置
            info.reset();
            startQuality -= decreaseValue;
            bitmap.compress(Bitmap.CompressFormat.JPEG, startQuality, info);
        }

        FileOutputStream fous = null;
        try {
            fous = new FileOutputStream(destPath);
            fous.write(info.toByteArray());
            fous.flush();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());

            // 写出现异常了, 还是有可能生成文件.这里去除生成的文件.
            File file = new File(destPath);
            if (file.exists()) {
                file.delete();
            }

            return false;
        } finally {
            // This bitmap was created within this method, so recycling it here affects no caller.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                if (fous != null) {
                    fous.close();
                }

                if (info != null) {
                    info.flush();
                    info.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }

        return true;
    }

    /**
     * 计算Bitmap的取样值 sampleSize,如果返回1则不做采样操作 <br>
     * <br>
     * decodeFile 或者 decodeStream方法的inSampleSize参数:<br>
     * 1.其值为1时，返回的图片大小跟源图片大小是一致的；<br>
     * 2.当其值大于1时，假设inSampleSize值为n，则对应bitmap宽、高都是源图的1/n，
     * 像素个数为源图的1/(n*n)；<br>
     * 
     * @param options Bitmap的 BitmapFactory.Options opt对象
     * @param requestWidth 要处理的图的期望的宽
     * @param requestHeight 要处理的图的期望的高
     * @return 设置合适的inSampleSize值,默认返回1
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {

        // 原图片的高、宽
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        int inSampleSize = 1;
        if (imageHeight > requestHeight || imageWidth > requestWidth) {
            // 取高、宽缩放比例中较大的一个
            final int heightRatio = Math.round((float) imageHeight / (float) requestHeight);
            final int widthRatio = Math.round((float) imageWidth / (float) requestWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        
        return inSampleSize;
    }

    /**
     * 获取图片的旋转角度<br>
     * 如果图片不存在返回0<br>
     * 
     * @param filePath 图片路径
     * @return 图片旋转角度
     */
    public static int getBitmapDegree(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            // 返回0，不旋转
            return 0;
        }

        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations map to an angle; mirrored or transposed orientations give 0. A
            // missing or unreadable file also gives 0 through the IOException path.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "get degree error");
        }
        return degree;
    }

    /**
     * 将图片按照绝对旋转角度进行旋转,degree为0，则不旋转<br>
     * 
     * @param bitmap 原始图片
     * @param degree 已经测定的旋转角度
     * @return 旋转得到的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = null;

        try{
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch(OutOfMemoryError e) {
            LogUtil.i(LOG_TAG, "oom error");
        }

        return result;
    }

    /**
     * save image to catch
     * @param context context
     * @param bitmap bitmap image
     * @return catch path
     */
    public static String saveImageToCatch(Context context, Bitmap bitmap) {
        if (null == context || null == bitmap) {
            // Failure is reported as an empty string, never null.
            return "";
        }

        // obtain folder to save image
        File externalCacheDirectory = context.getApplicationContext().getExternalCacheDir();
        File internalCacheDirectory = context.getApplicationContext().getCacheDir();
        //if getExternalCacheDir is null return default path
        if (externalCacheDirectory == null && internalCacheDirectory == null) {
            String path = FileUtil.getTweekerFileCatchPath();
            externalCacheDirectory = new File(path);
        } else if (externalCacheDirectory == null
                || (internalCacheDirectory != null && externalCacheDirectory.getFreeSpace() <= internalCacheDirectory
                .getFreeSpace())) {
            externalCacheDirectory = internalCacheDirectory;
        }
        if (!externalCacheDirectory.exists()) {
            File dir = externalCacheDirectory.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            externalCacheDirectory.mkdir();
        }

        // Names are timestamps in milliseconds, so two saves in the same millisecond write the
        // same file. The extension is .png, though the bytes are JPEG.
        String fileName = "Catch_" + System.currentTimeMillis() + ".png";
        File file = new File(externalCacheDirectory, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "saveImageToFile");
                return file.getAbsolutePath();
            } else {
                return "";
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "saveImageToGallery fail " + e.getMessage());
        }
        return "";
    }

    public static String saveImageToFile(Bitmap bitmap) {
        if (null == bitmap) {
            return "";
        }
        // Every call first deletes the tn_image folder under external storage, then writes the new
        // file.
        String deletePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tn_image";
        File deleteFolder = new File(deletePath);
        FileUtil.deleteFolder(deleteFolder);
        String internalCacheDirectoryPath = FileUtil.getTweekerFileCatchPath();
        File internalCacheDirectory = new File(internalCacheDirectoryPath);
        if (!internalCacheDirectory.exists()) {
            File dir = internalCacheDirectory.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            internalCacheDirectory.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(internalCacheDirectory, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "saveImageToFile");
                return file.getAbsolutePath();
            } else {
                return "";
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "saveImageToGallery fail " + e.getMessage());
        }
        return "";
    }
    /**
     * base64 string to bitmap
     * @param base64Str base64 string
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }

        try {
            // Malformed input makes Base64.decode throw IllegalArgumentException, which is caught
            // below, so the method returns null.
            byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "base64 string to bitmap exception. ");
        }

        return null;
    }

    /**
     * get byte array from bitmap
     * @param bitmap bitmap file
     * @param dataLimit maximum size in bytes, no limit if not positive
     * @param isRecycle recycle the bitmap or not
     * @return byte
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int dataLimit, boolean isRecycle) {
        if (null == bitmap) {
            return null;
        }

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
        int quality = 100;
        // Quality is lowered after each encode, so the first pass repeats 100, and the loop ends
        // when quality reaches STEP. The lowest quality tried is 20, and the result can still
        // exceed dataLimit.
        while (dataLimit > 0 && byteOutputStream.toByteArray().length > dataLimit && quality != STEP) {
            byteOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
            quality -= STEP;
        }

        if (isRecycle) {
            // The bitmap is recycled only after its last encode. Callers passing true must not use
            // it afterwards.
            bitmap.recycle();
        }

        byte[] data = byteOutputStream.toByteArray();
        try {
            byteOutputStream.close();
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.getMessage());
        }

        return data;
    }

    /**
     * bitmap to bytes
     * @param bitmap bitmap
     * @param isRecycle  recyle or not
     * @return bytes
     */
    public static byte[] bitmapBytes(Bitmap bitmap, boolean isRecycle) {
        // bitmap must be non-null here.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] data = byteOutputStream.toByteArray();
        try {
            byteOutputStream.close();
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.getMessage());
        }

        return data;
    }

    /**
     * draw bitmap centered onto a white bitmap of the given size
     * @param source source bitmap
     * @param transWidth width of the result bitmap
     * @param transHeight height of the result bitmap
     * @return result bitmap, or the source if any argument is missing
     */
    public static Bitmap drawWXMiniBitmap(Bitmap source, int transWidth, int transHeight) {
        if (source == null || transWidth == 0 || transHeight == 0) {
            return source;
        }

        Bitmap bm = Bitmap.createBitmap(transWidth, transHeight, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        canvas.drawBitmap(bm, 0, 0, paint);
        // The offsets center the source; for example, 300x200 drawn into 500x400 lands at (100,
        // 100). A larger source gets negative offsets and is cropped evenly on both sides.
        canvas.drawBitmap(source, (float)(transWidth - source.getWidth()) / 2, (float)(transHeight - source.getHeight()) / 2, paint);
        canvas.save();
        canvas.restore();
        return bm;
    }
}
