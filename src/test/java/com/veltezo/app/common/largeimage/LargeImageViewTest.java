package com.veltezo.app.common.largeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.veltezo.app.common.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargeImageViewTest {

    @Test
    public void fileImageShowsAThumbnailThenTheVisibleBlockOnceZoomed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "large.png");
        Bitmap source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LargeImageView view = new LargeImageView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 150);
        final List<Object> loaded = new ArrayList<>();
        view.setOnLoadStateChangeListener(new BlockImageLoader.OnLoadStateChangeListener() {
            @Override
            public void onLoadStart(int loadType, Object param) {
            }

            @Override
            public void onLoadFinished(int loadType, Object param, boolean success, Throwable throwable) {
                if (success) {
                    loaded.add(loadType == BlockImageLoader.TYPE_BLOCK ? param : loadType);
                }
            }
        });

        view.setImage(new FileBitmapDecoderFactory(file));
        waitFor(loaded, 1);
        assertTrue(view.hasLoad());
        assertEquals(800, view.getImageWidth());
        assertEquals(600, view.getImageHeight());
        assertEquals(BlockImageLoader.TYPE_THUMBNAIL, loaded.get(0));

        // 4x the fitted size: the 200x150 screen shows the middle 200x150 image pixels, decoded at full size.
        view.setScale(4f);
        waitFor(loaded, 2);
        assertEquals(new Rect(300, 225, 500, 375), loaded.get(1));
    }

    private static void waitFor(List<Object> loaded, int count) throws InterruptedException {
        for (int i = 0; i < 500 && loaded.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, loaded.size());
    }
}
