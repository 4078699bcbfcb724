/*
 * Backs file-input and video-capture requests from a web view by launching Android chooser, camera
 * and recorder activities and passing the picked Uri back through WebView ValueCallbacks. Two
 * pending callbacks are held: mFilePathCallback for the Uri[] API and mUploadMessage for the
 * single-Uri API, and each is normally set to null once answered. The Uri[] chooser and both video
 * entry points go through PermissionMediator first and launch an activity only on a grant. The
 * host Activity must then route results to handleChooseResult or handleVideoResult.
 * mCameraFilePath is shared between intent builders and result handlers so that a camera shot
 * returning no data can still be reported.
 */
package com.veltezo.app.common.webview.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.ValueCallback;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.PermissionMediator;
import com.veltezo.app.common.webview.VeltezoWebView;
import com.veltezo.tweeker.library.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H5ChooseFilePresenter implements IH5ChooseFilePresenter{

    /**
     * Log tag is taken from the web view class's simple name, so these lines appear under that tag
     * rather than this presenter's.
     */
    private static final String LOG_TAG = VeltezoWebView.class.getSimpleName();
    /**
     * Request code for the single-Uri chooser from startFileChooser; handleChooseResult answers
     * mUploadMessage only for this code.
     */
    public final static int REQUEST_CODE = 1;
    /**
     * Request code for the image chooser built by showFileChoose(); handleChooseResult answers
     * mFilePathCallback only for this code.
     */
    public final static int REQUEST_CODE_PLUS = 2;
    /**
     * Request code for the recorder launched by recordVideo; its results are meant for
     * handleVideoResult, which does not check the code itself.
     */
    public final static int REQUEST_CODE_VIDEO = 0x78;
    /**
     * Passed to each PatchProxy.proxy call below; when that call reports isSupported, the method
     * returns, or returns the proxied result, without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pending callback for the Uri[] API; non-null means a page request is still waiting, and
     * handlers null it after calling onReceiveValue.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Pending callback for the single-Uri API; while it is non-null, startFileChooser and
     * startRecordVideo ignore new requests rather than replacing it.
     */
    private ValueCallback<Uri> mUploadMessage;
    Activity mContext;
    /**
     * Path of the last camera output file, written by showFileChoose() with a file: prefix and by
     * createCameraIntent as a plain path, and read back when a camera result arrives with no
     * Intent.
     */
    private String mCameraFilePath;

    public H5ChooseFilePresenter(Activity context) {
        mContext = context;
    }


    @Override
    public void showFileChoose(ValueCallback<Uri[]> filePathCallback,String acceptTypes, String capture) {
        if (PatchProxy.proxy(new Object[]{filePathCallback,acceptTypes,capture}, this, changeQuickRedirect, false, 1295, new Class[]{ValueCallback.class,String.class,String.class}, void.class).isSupported) {
            return;
        }
        // A new request supersedes a pending one: the old callback is answered with null so the
        // earlier page request is not left waiting.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        // The chooser opens only from the grant callback, so mFilePathCallback must already be
        // stored before this asynchronous check starts.
        PermissionMediator.INSTANCE.checkPermission(mContext, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                if (PatchProxy.proxy(new Object[]{new Byte(isGranted ? (byte) 1 : (byte) 0),permission}, this, changeQuickRedirect, false, 1310, new Class[]{boolean.class, String.class}, void.class).isSupported) {
                    return;
                }
                super.onPermissionRequest(isGranted, permission);
                if (isGranted) {
                    showFileChoose();
                } else {
                    DialogUtil.showShortPromptToast(mContext, mContext.getString(R.string.finder_camara_file_read_permission));
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
            }

            @Override
            public void onPermissionRequest(boolean isGranted, @NonNull String[] permission, int[] grants) {
                if (PatchProxy.proxy(new Object[]{new Byte(isGranted ? (byte) 1 : (byte) 0),permission,grants}, this, changeQuickRedirect, false, 1311, new Class[]{boolean.class, String[].class, int[].class}, void.class).isSupported) {
                    return;
                }
                super.onPermissionRequest(isGranted, permission, grants);
                if (isGranted) {
                    showFileChoose();
                } else {
                    DialogUtil.showShortPromptToast(mContext, mContext.getString(R.string.finder_camara_file_read_permission));
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
            }
        });
    }

    @Override
    public void startFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (PatchProxy.proxy(new Object[]{uploadMsg,acceptType,capture}, this, changeQuickRedirect, false, 1296, new Class[]{ValueCallback.class,String.class,String.class}, void.class).isSupported) {
            return;
        }
        // Unlike showFileChoose, an outstanding single-Uri request wins here: the new uploadMsg is
        // dropped without ever being answered.
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsg;
        // No permission check on this path; the chooser from createDefaultOpenableIntent starts
        // directly and is answered under REQUEST_CODE.
        mContext.startActivityForResult(
                createDefaultOpenableIntent(),
                REQUEST_CODE);
    }

    @Override
    public void showRecordVideo(ValueCallback<Uri[]> filePathCallback) {
        if (PatchProxy.proxy(new Object[]{filePathCallback}, this, changeQuickRedirect, false, 1297, new Class[]{ValueCallback.class}, void.class).isSupported) {
            return;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        // Stored before checkPermissionAndVideo so that reset or handleVideoResult can answer it
        // once the permission outcome or recording arrives.
        mFilePathCallback = filePathCallback;
        checkPermissionAndVideo();
    }


    @Override
    public void startRecordVideo(ValueCallback<Uri> uploadMsg) {
        if (PatchProxy.proxy(new Object[]{uploadMsg}, this, changeQuickRedirect, false, 1298, new Class[]{ValueCallback.class}, void.class).isSupported) {
            return;
        }
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsg;
        checkPermissionAndVideo();
    }

    /**
     * Asks for storage, camera and microphone; a grant leads to recordVideo, a denial to a toast
     * and reset, which answers the pending callback.
     */
    private void checkPermissionAndVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1299, new Class[0], void.class).isSupported) {
            return;
        }
        PermissionMediator.INSTANCE.checkPermission(mContext, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                if (PatchProxy.proxy(new Object[]{new Byte(isGranted ? (byte) 1 : (byte) 0),permission}, this, changeQuickRedirect, false, 1312, new Class[]{boolean.class, String.class}, void.class).isSupported) {
                    return;
                }
                super.onPermissionRequest(isGranted, permission);
                if (isGranted) {
                    recordVideo();
                } else {
                    DialogUtil.showShortPromptToast(mContext, mContext.getString(R.string.finder_camara_file_read_permission));
                    reset();
                }
            }

            @Override
            public void onPermissionRequest(boolean isGranted, @NonNull String[] permission, int[] grants) {
                if (PatchProxy.proxy(new Object[]{new Byte(isGranted ? (byte) 1 : (byte) 0),permission,grants}, this, changeQuickRedirect, false, 1313, new Class[]{boolean.class, String[].class, int[].class}, void.class).isSupported) {
                    return;
                }
                super.onPermissionRequest(isGranted, permission, grants);
                if (isGranted) {
                    recordVideo();
                } else {
                    DialogUtil.showShortPromptToast(mContext, mContext.getString(R.string.finder_camara_file_read_permission));
                    reset();
                }
            }
        });
    }

    /**
     * Answers whichever callback is pending with null; mFilePathCallback takes priority, so if
     * both are set only it is answered and mUploadMessage stays pending.
     */
    final void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1300, new Class[0], void.class).isSupported) {
            return;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        } else if (mUploadMessage != null){
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Launches the system recorder writing to a fresh .mp4 file; if that file cannot be created,
     * reset answers the pending callback with null instead of launching.
     */
    final void recordVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1301, new Class[0], void.class).isSupported) {
            return;
        }
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per the MediaStore contract, EXTRA_VIDEO_QUALITY 1 requests high quality and 0 low
        // quality.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            File videoFile = createVideoFile();
            Uri videoUri;
            // From API 24 handing a file: Uri to another app throws FileUriExposedException, so
            // the path is registered as a MediaStore video row and its content Uri is passed
            // instead.
            if (Build.VERSION.SDK_INT >= 24) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                videoUri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                videoUri = Uri.fromFile(videoFile);
            }
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            mContext.startActivityForResult(takeVideoIntent, REQUEST_CODE_VIDEO);
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "Unable to create Video File");
            reset();
        }
    }



    /**
     * Creates an empty file in the public Pictures directory; a call at 14:05:09 gives a prefix
     * like VIDEO_<yyyyMMdd>_140509_ and createTempFile appends its own digits before .mp4.
     */
    private File createVideoFile() throws IOException {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1302, new Class[0], File.class);
        if (patchResult.isSupported) {
            return (File) patchResult.result;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "VIDEO_" + timeStamp + '_';
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(fileName, ".mp4", storageDir);
    }

    /**
     * 录像结果处理
     */
    @Override
    public void handleVideoResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode),new Integer(resultCode),data}, this, changeQuickRedirect, false, 1303, new Class[]{int.class,int.class,Intent.class}, void.class).isSupported) {
            return;
        }
        // With nothing pending the result is stale or already answered, so it is ignored.
        if (mUploadMessage == null && mFilePathCallback == null) {
            return;
        }
        Uri videoUrl = null;
        // The recorded Uri comes only from the returned Intent's data; if success arrives with no
        // Intent, videoUrl stays null.
        if (data != null && resultCode == Activity.RESULT_OK) {
            videoUrl = data.getData();
        }

        // Only one callback is answered, the Uri[] one first: on success it gets a one-element
        // array whose element may be null, on cancel an empty array; the single-Uri callback gets
        // videoUrl or Uri.EMPTY.
        if (mFilePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                Uri[] results = new Uri[1];
                results[0] = videoUrl;
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
            }
        }else if(mUploadMessage != null) {
            if (resultCode == Activity.RESULT_OK) {
                mUploadMessage.onReceiveValue(videoUrl);
                mUploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(Uri.EMPTY);
                mUploadMessage = null;
            }
        }

    }


    final void showFileChoose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1304, new Class[0], void.class).isSupported) {
            return;
        }
        Intent imageFileIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageFileIntent.resolveActivity(mContext.getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
                imageFileIntent.putExtra("PhotoPath", mCameraFilePath);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Unable to create Image File", e);
            }
            if (imageFile != null) {
                // The file: prefix lets handleChooseResult turn this string straight into a Uri
                // with Uri.parse when the camera returns no Intent.
                mCameraFilePath = "file:" + imageFile.getAbsolutePath();
                imageFileIntent.putExtra(MediaStore.EXTRA_OUTPUT, toOutputUri(imageFile));
            } else {
                // Without an output file the camera option is dropped, so the chooser offers only
                // the content picker.
                imageFileIntent = null;
            }
        }
        Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileChooserIntent.setType("image/*");
        // EXTRA_INITIAL_INTENTS always receives an array, empty rather than null when there is no
        // camera option.
        Intent[] extraIntent = null;
        if (imageFileIntent != null) {
            extraIntent = new Intent[] { imageFileIntent };
        } else
            extraIntent = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntent);
        mContext.startActivityForResult(chooserIntent, REQUEST_CODE_PLUS);
    }

    /**
     * Same naming as createVideoFile but with a JPEG_ prefix and .jpg suffix, also in the public
     * Pictures directory.
     */
    private File createImageFile() throws IOException {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1305, new Class[0], File.class);
        if (patchResult.isSupported) {
            return (File) patchResult.result;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + '_';
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private Intent createDefaultOpenableIntent() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1306, new Class[0], Intent.class);
        if (patchResult.isSupported) {
            return (Intent) patchResult.result;
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            chooser = createChooserIntent(createCameraIntent());
        } else
            chooser = new Intent(Intent.ACTION_CHOOSER);

        // Title and main picker are added after either branch, so both the camera and no-camera
        // choosers carry them.
        chooser.putExtra(Intent.EXTRA_TITLE,mContext.getString(R.string.choose_upload_method));
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Wraps the given intents as initial options of a bare ACTION_CHOOSER; the caller must add
     * EXTRA_INTENT and the title.
     */
    private Intent createChooserIntent(Intent... intents) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{intents}, this, changeQuickRedirect, false, 1307, new Class[]{Intent[].class}, Intent.class);
        if (patchResult.isSupported) {
            return (Intent) patchResult.result;
        }

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,intents);
        return chooser;
    }

    /**
     * Targets DCIM/browser-photos, creating the folder if needed, and stores the plain path in
     * mCameraFilePath for the REQUEST_CODE branch of handleChooseResult.
     */
    private Intent createCameraIntent() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1308, new Class[0], Intent.class);
        if (patchResult.isSupported) {
            return (Intent) patchResult.result;
        }

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        // The name is the current time in milliseconds, e.g. 12345 gives
        // .../browser-photos/12345.jpg, so calls in different milliseconds get distinct files.
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, toOutputUri(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * Converts a capture target into a Uri the camera app can write to: a MediaStore image row for
     * the path on API 24 and later, a plain file: Uri below that.
     */
    private Uri toOutputUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return Uri.fromFile(file);
    }

    @Override
    public void handleChooseResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode),new Integer(resultCode),intent}, this, changeQuickRedirect, false, 1309, new Class[]{int.class,int.class,Intent.class}, void.class).isSupported) {
            return;
        }
        // Single-Uri flow: use the returned data; if success comes with no Intent at all, fall
        // back to the file at mCameraFilePath and ask the media scanner to index it.
        if (requestCode == REQUEST_CODE) {
            if (mUploadMessage == null) return;

            Uri result = null;
            if (intent != null && resultCode == mContext.RESULT_OK) {
                result = intent.getData();
            }
            if (result == null && intent == null && resultCode == mContext.RESULT_OK) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // Answered even when result is null, as on cancel or a missing camera file, then
            // cleared so a later request is accepted.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        // Any other request code, including REQUEST_CODE after its branch above, stops here.
        if (requestCode != REQUEST_CODE_PLUS) return;

        if (mFilePathCallback == null) return;
        // results stays null on cancel or when no Uri is found, and the callback is then answered
        // with null.
        Uri results[] = null;
        if (resultCode == mContext.RESULT_OK) {
            if (intent == null) {
                // With no Intent the result is taken to be the camera capture, so the file: path
                // saved by showFileChoose() is reported.
                if (mCameraFilePath != null) {
                    results = new Uri[] { Uri.parse(mCameraFilePath) };
                }
            } else {
                // A picked item arrives as the Intent's data string; it is parsed back into a Uri
                // for a one-element array.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
        }
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }
}
