/*
 * Static helpers for the React Native bridge: build RNResponse objects and hand them to JS
 * callbacks as JSON strings, normalize HTTP method names, record event info, open or close pages,
 * and download and unzip bundle archives. The response and callback overloads fill in defaults
 * (error code 0, msg "", data null) and all funnel into the four-argument forms. Download and
 * unzip turn I/O failures into RNUpdateException after removing partial files. Most public methods
 * first ask PatchProxy.proxy with the shared changeQuickRedirect field and return its result
 * instead of their own body when it reports isSupported.
 */
package com.veltezo.tweeker.rn;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tweeker.rn.exception.RNUpdateException;
import com.veltezo.tweeker.rn.model.RNResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @des react native 工具类
 */
public class RNUtil {
    /**
     * Passed to each PatchProxy.proxy call below; when that call reports isSupported, the method
     * returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Log tag for all LogUtil calls here, the simple class name "RNUtil".
     */
    private static final String TAG = RNUtil.class.getSimpleName();

    /**
     * Base builder that the other response helpers reach; the four values are stored as given,
     * with no checks, so a null msg or data stays null.
     */
    public static RNResponse assembleResponse(boolean isSuccess, int errorCode, String msg, Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), msg, data}, null, changeQuickRedirect, true, 2035, new Class[]{Boolean.TYPE, Integer.TYPE, String.class, Object.class}, RNResponse.class);
        if (result.isSupported) {
            return (RNResponse) result.result;
        }
        RNResponse response = new RNResponse();
        response.success = isSuccess;
        response.errorCode = errorCode;
        response.msg = msg;
        response.data = data;
        return response;
    }

    /**
     * Same as the four-argument form with msg set to "".
     */
    public static RNResponse assembleResponse(boolean isSuccess, int errorCode, Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), data}, null, changeQuickRedirect, true, 2036, new Class[]{Boolean.TYPE, Integer.TYPE, Object.class}, RNResponse.class);
        if (result.isSupported) {
            return (RNResponse) result.result;
        }
        return assembleResponse(isSuccess, errorCode, "", data);
    }

    /**
     * Example: assembleSuccessResponse(x) gives success true, errorCode 0, msg "" and data x.
     */
    public static RNResponse assembleSuccessResponse(Object data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 2037, new Class[]{Object.class}, RNResponse.class);
        if (result.isSupported) {
            return (RNResponse) result.result;
        }
        return assembleResponse(true, 0, data);
    }

    /**
     * Gives success false, the given code, msg "" and data null.
     */
    public static RNResponse assembleErrorResponse(int errorCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(errorCode)}, null, changeQuickRedirect, true, 2038, new Class[]{Integer.TYPE}, RNResponse.class);
        if (result.isSupported) {
            return (RNResponse) result.result;
        }
        return assembleResponse(false, errorCode, null);
    }

    /**
     * Any exception from JsonUtil.encode is logged and turned into "", so callers never see an
     * encoding failure as an exception.
     */
    public static String encodeToJson(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 2039, new Class[]{Object.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            return JsonUtil.encode(obj);
        } catch (Exception jsonException) {
            LogUtil.e(TAG, jsonException.toString());
        }
        return "";
    }

    /**
     * Returns null when decoding throws; the cast to T is unchecked, so a type mismatch shows up
     * only where the caller uses the result.
     */
    public static <T> T decodeFromJson(String json, Class<T> cls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json, cls}, null, changeQuickRedirect, true, 2040, new Class[]{String.class, Class.class}, Object.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        T model = null;
        try {
            model = (T) JsonUtil.decode(json, cls);
        } catch (Exception jsonException) {
            LogUtil.e(TAG, jsonException.toString());
        }
        return model;
    }

    /**
     * A null callback is ignored silently; otherwise JS receives exactly one argument, the JSON
     * string of the response, or "" if encoding failed.
     */
    public static void invokeCallback(Callback callback, boolean isSuccess, int errorCode, String msg, Object data) {
        if (PatchProxy.proxy(new Object[]{callback, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), msg, data}, null, changeQuickRedirect, true, 2041, new Class[]{Callback.class, Boolean.TYPE, Integer.TYPE, String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.invoke(RNUtil.encodeToJson(RNUtil.assembleResponse(isSuccess, errorCode, msg, data)));
        }
    }

    /**
     * Delegates with msg "", so the JSON always carries an empty message.
     */
    public static void invokeCallback(Callback callback, boolean isSuccess, int errorCode, Object data) {
        if (PatchProxy.proxy(new Object[]{callback, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), data}, null, changeQuickRedirect, true, 2042, new Class[]{Callback.class, Boolean.TYPE, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        invokeCallback(callback, isSuccess, errorCode, "", data);
    }

    /**
     * Example: invokeErrorCallback(cb, 5) sends the JSON of success false, errorCode 5, msg "" and
     * data null.
     */
    public static void invokeErrorCallback(Callback callback, int errorCode) {
        if (PatchProxy.proxy(new Object[]{callback, new Integer(errorCode)}, null, changeQuickRedirect, true, 2043, new Class[]{Callback.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        invokeCallback(callback, false, errorCode, null);
    }

    /**
     * Sends success true with errorCode 0 and the given data.
     */
    public static void invokeSuccessCallback(Callback callback, Object data) {
        if (PatchProxy.proxy(new Object[]{callback, data}, null, changeQuickRedirect, true, 2044, new Class[]{Callback.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        invokeCallback(callback, true, 0, data);
    }

    /**
     * Success with null data, for calls that only need an acknowledgement.
     */
    public static void invokeSuccessCallback(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 2045, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            return;
        } else {
            invokeSuccessCallback(callback, null);
        }
    }

    /**
     * Opens the page that a route url names, with params handed on as its extra data (as
     * RouterUtil.resolve does); false without an activity or a url, or when nothing opens.
     */
    public static boolean resolveRouterByName(Activity activity, String url, Map<String, String> params) {
        if (activity == null || StringUtil.isNullOrEmpty(url)) {
            return false;
        }
        return RouterUtil.resolve(activity, Uri.parse(url), params, true);
    }

    /**
     * window/pop: closes the React Native page that asked; false when there is none.
     */
    public static boolean popWebViewFragment(Activity activity, String url, Map<String, String> params) {
        if (activity == null) {
            return false;
        }
        // url and params are not read; true only means finish was requested on the activity passed
        // in.
        activity.finish();
        return true;
    }

    /**
     * window/open: opens the url with its params as a new page above the React Native page.
     */
    public static boolean startRNReactNativeActivity(Activity activity, String url, Map<String, String> params) {
        // Delegates entirely to resolveRouterByName, so a null activity or empty url gives false
        // the same way.
        return resolveRouterByName(activity, url, params);
    }

    /**
     * 把大小写形式的httpMethod统一为大写，未知值按GET处理
     */
    public static String parseHttpMethod(String httpMehtod) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{httpMehtod}, null, changeQuickRedirect, true, 2046, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.isNullOrEmpty(httpMehtod)) {
            // A null or empty method defaults to GET.
            return "GET";
        }
        String httpMethodParse;
        // Any spelling is upper-cased first, so mixed case such as "Post" gives POST.
        switch (httpMehtod.toUpperCase()) {
            case "get":
            case "GET":
                httpMethodParse = "GET";
                break;
            case "delete":
            case "DELETE":
                httpMethodParse = "DELETE";
                break;
            case "post":
            case "POST":
                httpMethodParse = "POST";
                break;
            case "put":
            case "PUT":
                httpMethodParse = "PUT";
                break;
            // Any other name, such as "PATCH" or "head", becomes GET.
            default:
                httpMethodParse = "GET";
        }
        return httpMethodParse;
    }

    public static void sendApmEvent(String eventName, String content) {
        if (PatchProxy.proxy(new Object[]{eventName, content}, null, changeQuickRedirect, true, 2047, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An event is saved only when both name and content are non-empty, stamped with the
        // current time; otherwise it is dropped silently.
        if (!StringUtil.isNullOrEmpty(eventName) && !StringUtil.isNullOrEmpty(content)) {
            AppInfoOperateProvider.getInstance().saveEventInfo(eventName, System.currentTimeMillis(), content);
        }
    }

    /**
     * Always extracts with deleteFile true; both overloads are synchronized on RNUtil.class, so
     * two extractions never interleave.
     */
    public synchronized static boolean unZip(String from, String to) throws RNUpdateException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, to}, null, changeQuickRedirect, true, 2048, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return unZip(from, to, true);
    }

    /**
     * Opens the archive, creates the target directory, then walks each entry: directories are
     * made, files are copied, and entries whose path would leave to are skipped.
     */
    private synchronized static boolean unZip(String from, String to, boolean deleteFile) throws RNUpdateException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, to, new Byte(deleteFile ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2049, new Class[]{String.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        ZipFile zipFile = null;
        Enumeration<? extends ZipEntry> zipEntrys;
        try {
            LogUtil.i(TAG, "start to unZip file :{}, to:{}", from, to);
            zipFile = new ZipFile(from);
            zipEntrys = zipFile.entries();
        } catch (Exception ZipException) {
            LogUtil.e(TAG, "unZip Exception:{}", ZipException);
            // A missing or unreadable archive fails here as RNUpdateException before anything is
            // written.
            throw new RNUpdateException(String.format("unZip Exception: %s", ZipException.toString()));
        }
        if (zipFile == null || zipEntrys == null) {
            return false;
        }
        File toDir = new File(to);
        if (!toDir.exists()) {
            toDir.mkdirs();
        }
        while (zipEntrys.hasMoreElements()) {
            ZipEntry entry = zipEntrys.nextElement();
            if (entry.isDirectory()) {
                // Names containing "../" are skipped without a log; the rest still pass through
                // isWithinDir, which rejects any resolved path outside to.
                if (entry.getName() == null || !entry.getName().contains("../")) {
                    String toFileDir = (to + File.separator + entry.getName());
                    File fileDir = new File(toFileDir);
                    if (!isWithinDir(toDir, fileDir)) {
                        LogUtil.e(TAG, "skip zipEntry outside target dir :{}", entry.getName());
                        continue;
                    }
                    // With deleteFile true an existing directory is removed with its contents
                    // first, so files left by an earlier extraction do not survive.
                    if (deleteFile && fileDir.exists()) {
                        FileUtil.deleteFolder(fileDir);
                    }
                    fileDir.mkdirs();
                }
            } else if (entry.getName() == null || !entry.getName().contains("../")) {
                InputStream in = null;
                FileOutputStream out = null;
                String toFile = to + File.separator + entry.getName();
                File zipFile1 = new File(toFile);
                if (!isWithinDir(toDir, zipFile1)) {
                    LogUtil.e(TAG, "skip zipEntry outside target dir :{}", entry.getName());
                    continue;
                }
                //如果父目录不存在，创建父目录
                if (!zipFile1.getParentFile().exists()) {
                    zipFile1.getParentFile().mkdirs();
                }
                //如果文件存在，删除这个文件
                if (zipFile1.exists()) {
                    zipFile1.delete();
                }

                try {
                    in = zipFile.getInputStream(entry);
                    out = new FileOutputStream(zipFile1);
                    // Entries are copied in 2 KB chunks until read returns -1.
                    byte[] buff = new byte[2 * 1024];
                    int len;
                    while ((len = in.read(buff)) != -1) {
                        out.write(buff, 0, len);
                    }
                } catch (IOException IOException) {
                    // The half-written file is removed and the archive closed here, because
                    // throwing skips the close at the end of the method.
                    zipFile1.delete();
                    closeZipFile(zipFile);
                    LogUtil.e(TAG, "copy zipEntry file error :{}", IOException.toString());
                    throw new RNUpdateException(String.format("copy zipEntry file error: %s", IOException.toString()));
                } finally {
                    // Close failures are only logged, so they never replace the copy result or the
                    // thrown exception.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception exception) {
                        LogUtil.e(TAG, exception.toString());
                    }
                }
            }
        }
        // Reached only when every entry was handled; the archive is closed once for all entries.
        closeZipFile(zipFile);
        LogUtil.i(TAG, "unZip file complete");
        return true;
    }

    private static void closeZipFile(ZipFile zipFile) {
        try {
            zipFile.close();
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. Example: dir /data/rn and
     * file /data/rn/a/b.js gives true, while /data/rnx/c gives false.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as /data/rnx from matching the prefix
            // /data/rn.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.equals(dirPath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
            // When a path cannot be resolved the entry is treated as outside and skipped.
            return false;
        }
    }

    /**
     * Streams fileUrl into downloadPath, replacing any file already there; true only after the
     * whole body is written.
     */
    public static boolean downLoadFile(String fileUrl, String downloadPath) throws RNUpdateException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileUrl, downloadPath}, null, changeQuickRedirect, true, 2050, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (!StringUtil.isNullOrEmpty(fileUrl) && !StringUtil.isNullOrEmpty(downloadPath)) {
            InputStream input = null;
            FileOutputStream output = null;
            File downloadFile = new File(downloadPath);
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
                input = urlConnection.getInputStream();
                // A status other than 200 returns false before the existing file at downloadPath
                // is touched.
                if (urlConnection.getResponseCode() != 200) {
                    return false;
                }
                // The old file is removed before the new one is written.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                output = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[2 * 1024];
                int size;
                while ((size = input.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                return true;
            } catch (Exception downloadException) {
                // Any failure deletes the file at downloadPath, including an older file if the
                // failure came before the write, and is rethrown with the url in the message.
                downloadFile.delete();
                LogUtil.d(TAG, "downLoadFile Exception, fileUrl:{}, error:{}", fileUrl, downloadException.toString());
                throw new RNUpdateException(String.format("download %s error: %s", fileUrl, downloadException.toString()));
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception exception) {
                    LogUtil.e(TAG, exception.toString());
                }
            }
        } else {
            // An empty url or path returns false without an exception.
            return false;
        }
    }
}
