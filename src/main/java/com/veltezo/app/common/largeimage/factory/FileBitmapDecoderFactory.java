/*
 * Supplies a region decoder and the pixel size for one image file, kept as a path. made() opens a
 * new BitmapRegionDecoder on that path on every call, and getImageInfo() reads only the file
 * header to report the size without decoding pixels. Each method first offers the call to
 * PatchProxy and returns the proxied result instead when the redirect reports it as supported.
 */
package com.veltezo.app.common.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String path;

    public FileBitmapDecoderFactory(String path) {
        this.path = path;
    }

    public FileBitmapDecoderFactory(File file) {
        this.path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 743, new Class[0], BitmapRegionDecoder.class);
        if (result.isSupported) {
            return (BitmapRegionDecoder) result.result;
        }
        return BitmapRegionDecoder.newInstance(path, false);
    }

    @Override
    public int[] getImageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 744, new Class[0], int[].class);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns null
        // instead of a bitmap, so the recycle below only runs if a bitmap was produced anyway.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Returned as {width, height}.
        return new int[]{options.outWidth, options.outHeight};
    }

}
