package com.veltezo.app.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.veltezo.app.model.share.ShareParamRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the shares rest on: the share type from the request, the platform flag of the events, image size. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private static int typeOf(int channel, int style, String miniProgramId) {
        ShareParamRequest request = new ShareParamRequest();
        request.shareChannelID = channel;
        request.shareStyle = style;
        request.miniProgramId = miniProgramId;
        return ShareUtils.INSTANCE.changeInfoToShare(request).type;
    }

    @Test
    public void shareTypeFollowsChannelStyleAndMiniProgram() {
        assertEquals(5, typeOf(2, 0, "gh_mini"));
        assertEquals(1, typeOf(2, ShareParamRequest.SHARE_STYLE_IMAGE, "gh_mini"));
        assertEquals(4, typeOf(2, 0, null));
        assertEquals(4, typeOf(1, ShareParamRequest.SHARE_STYLE_IMAGE, null));
        assertEquals(1, typeOf(0, ShareParamRequest.SHARE_STYLE_IMAGE, null));
        assertEquals(4, typeOf(7, 0, "gh_mini"));

        ShareParamRequest request = new ShareParamRequest();
        request.postURLStr = "https://img.example.test/poster.png";
        assertEquals(request.postURLStr, ShareUtils.INSTANCE.changeInfoToShare(request).imgUrl);
    }

    @Test
    public void eventFlagOfEachPlatform() {
        assertEquals(4, ShareUtils.INSTANCE.getSocialShareScene(0));
        assertEquals(16, ShareUtils.INSTANCE.getSocialShareScene(1));
        assertEquals(1, ShareUtils.INSTANCE.getSocialShareScene(2));
        assertEquals(2, ShareUtils.INSTANCE.getSocialShareScene(3));
        assertEquals(8, ShareUtils.INSTANCE.getSocialShareScene(7));
        assertEquals(1, ShareUtils.INSTANCE.getSocialShareScene(13));
    }

    @Test
    public void imageLargerThanTheLimitShrinksToItAndSmallerStays() {
        // size 30 allows sqrt(30 * 1000) = 173 px on the long side
        Bitmap wide = ShareUtils.INSTANCE.imageCompressL(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), 30f);
        assertEquals(173, wide.getWidth());
        assertEquals(58, wide.getHeight(), 1);
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        assertSame(small, ShareUtils.INSTANCE.imageCompressL(small, 30f));
    }
}
