/*
 * Downloads, verifies and applies a hot-fix patch on a background thread, and records the outcome
 * as "RobustPatch" events. LoadPatchApkThread.run reads the installed version file, picks the
 * updatable module from the server response and prunes patch folders left by other app versions.
 * downloadPatch then fetches the full zip into a staging folder, checks its checksum, moves it
 * under files/patch and unzips it into the current app version's folder. Only a successful unzip
 * starts a PatchExecutor, whose PatchCallback gathers logs and exception messages and reports
 * success or failure. The static sNativeHotFixVersion is the one value shared outside the thread.
 */
package com.veltezo.app.Patch;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meituan.robust.RobustCallBack;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.FileVerifyUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.model.hotfix.RnPatchResponse;
import com.veltezo.app.model.hotfix.RnUpdateDetail;
import com.veltezo.app.model.hotfix.RnUpdateRequest;
import com.veltezo.app.model.hotfix.RnUpdateResponse;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "PatchManager";

    /**
     * patch解压目录名
     */
    private static final String HOT_FIX_PARENT_PATH_NAME = "android_patch";

    /**
     * 处理中rn根目录
     */
    private static final String RN_PROCESSING_DIR_NAME = "processing_v2";

    /**
     * rn版本信息文件名称
     */
    private static final String RN_VERSION_FILE_NAME = "rn.version";

    /**
     * 默认版本
     */
    private static final String DEFAULT_VERSION = "1";

    /**
     * 当前的热更新版本
     */
    private static String sNativeHotFixVersion = DEFAULT_VERSION;

    /**
     * patch载入成功
     */
    private static final int PATCH_FIX_SUCCESS = 101;

    /**
     * patch文件载入失败
     */
    private static final int PATCH_FIX_FAILED = 102;

    /**
     * patch未载入
     */
    private static final int PATCH_LOAD_FAILED = 103;

    /**
     * Holds "1" until run finds a readable version file, which run then parses and stores here.
     */
    public static String getsNativeHotFixVersion() {
        return sNativeHotFixVersion;
    }


    public static void setsNativeHotFixVersion(String sNativeHotFixVersion) {
        PatchManager.sNativeHotFixVersion = sNativeHotFixVersion;
    }    private static String downLoadHotRepairApk(String path, String saveFilePath) {
        // Returns saveFilePath only after an HTTP 200 response has been copied in full. Any other
        // status returns "" without writing a file. An exception also returns "", after deleting
        // the partial file if the output stream had been opened. The URL's last path segment is
        // only logged and does not change the saved name.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, saveFilePath}, null, changeQuickRedirect, true, 100, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            FileOutputStream fos = null;
            InputStream is = null;
            String patchApkPath = "";
            File fullZip = null;
            try {
                URL url = new URL(path);
                String downFileName = path.substring(path.lastIndexOf("/") + 1);
                LogUtil.i(TAG, "download file name-->" + downFileName);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();

                is = conn.getInputStream();
                int resCode = conn.getResponseCode();
                LogUtil.i(TAG, "resCode-->" + resCode);
                if (resCode == 200) {
                    fullZip = new File(saveFilePath);
                    if (fullZip.exists()) {
                        fullZip.delete();
                    }
                    fos = new FileOutputStream(fullZip);
                    // Copies in 2048-byte chunks. read returns -1 at end of stream, and only the
                    // ch bytes actually read are written.
                    byte[] buf = new byte[2048];
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }

                    is.close();
                    fos.close();


                    patchApkPath = saveFilePath;
                    LogUtil.i(TAG, "download patch file path-->" + patchApkPath);
                }

            } catch (Exception e) {
                patchApkPath = "";
                if (fos != null) {
                    fullZip.delete();
                }
                LogUtil.e(TAG, "downLoadPatchApk failed-->" + e.getMessage());
            } finally {
                // Runs on both the normal and the exception path, so the streams are closed in
                // either case; any error from closing is ignored.
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {

                }
            }
            return patchApkPath;
        }
    }    /**
     * robust patch完成情况以及失败错误堆栈上报
     */
    private static class PatchUploadInfo {
        /**
         * errorCode takes PATCH_FIX_SUCCESS 101, PATCH_FIX_FAILED 102 or PATCH_LOAD_FAILED 103.
         * The object is serialized with JsonUtil.encode, and stack and log stay null unless set,
         * so on success only errorCode is filled.
         */
        int errorCode; // 错误码
        List<String> stack; // 错误堆栈
        List<String> log; // 错误log
    }

    /**
     * Holds the context and the server response given at construction. All download, file and
     * patch work happens in run, on this thread rather than the caller's.
     */
    public static class LoadPatchApkThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context mContext;

        private RnPatchResponse mPatchInfoOutput;

        private String mCurrentAppVersion;

        public LoadPatchApkThread(Context context, RnPatchResponse patchInfoOutput) {
            mContext = context;
            mPatchInfoOutput = patchInfoOutput;
            String currentAppVersion = AppConfigLib.getCurrentVersionName();
            // Folder name for this app version: "2.3.1" becomes "v2_3_1", and a missing version
            // name gives just "v". Only this folder survives the cleanup in run.
            mCurrentAppVersion = "v" + (TextUtils.isEmpty(currentAppVersion) ? "" : currentAppVersion.replace(".", "_"));
        }        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 101, new Class[0], Void.TYPE).isSupported) {
                return;
            } else {
                // The version file is files/patch/<version folder>/rn.version. When it is missing,
                // unreadable or blank, getVersion returns null and the previous version value
                // stays.
                RnUpdateRequest rnUpdateRequest = getVersion(nativeHotFixVersionPath(mContext) + File.separator + PatchManager.RN_VERSION_FILE_NAME);
                if (rnUpdateRequest != null) {
                    PatchManager.setsNativeHotFixVersion(rnUpdateRequest.getPackageVersion());
                }

                // Only a module with id 11 that is marked updatable proceeds. Otherwise a
                // PATCH_LOAD_FAILED event is saved, and nothing is downloaded or deleted.
                RnUpdateResponse rnCheckUpdateOutput = nativeHotFixHaveUpdate(mPatchInfoOutput);
                if (rnCheckUpdateOutput == null) {
                    PatchUploadInfo patchApplyLog = new PatchUploadInfo();
                    patchApplyLog.errorCode = PATCH_LOAD_FAILED;
                    List<String> errorStack = new ArrayList<String>();
                    errorStack.add("patches load failed");
                    patchApplyLog.stack = errorStack;
                    AppInfoOperateProvider.getInstance().saveEventInfo("RobustPatch", System.currentTimeMillis(), JsonUtil.encode(patchApplyLog));
                    return;
                }

                String hotPatchParentPath = nativeHotFixPatchAbsolutePath(mContext);
                File patchFile = new File(hotPatchParentPath);
                if (!patchFile.exists()) {
                    patchFile.mkdir();
                }

                // Each entry of files/patch except a directory named after the current version is
                // passed to FileUtil.deleteFolder. This clears files at that level, such as
                // earlier zips and _source.jar copies, along with folders of other app versions,
                // before the new download.
                File[] patchChildFiles = patchFile.listFiles();
                if (patchChildFiles != null && patchChildFiles.length > 0) {
                    for (File file : patchChildFiles) {
                        // keep only the directory of the current app version
                        boolean needDelete = true;
                        if (file != null && file.isDirectory() && mCurrentAppVersion.equals(file.getName())) {
                            needDelete = false;
                        }

                        if (needDelete) {
                            if (file != null) {
                                FileUtil.deleteFolder(file);
                            }
                        }
                    }
                }

                downloadPatch(mContext, rnCheckUpdateOutput);
            }
        }        private RnUpdateResponse nativeHotFixHaveUpdate(RnPatchResponse data) {
            // Returns the first module in list order with id 11 and getCanUpdate true. Null
            // modules are skipped, and a null response or module list gives null.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 102, new Class[]{RnPatchResponse.class}, RnUpdateResponse.class);
            if (proxyResult.isSupported) {
                return (RnUpdateResponse) proxyResult.result;
            } else if (data == null || data.getModules() == null) {
                return null;
            } else {
                for (RnUpdateResponse rnCheckUpdateOutput : data.getModules()) {
                    if (rnCheckUpdateOutput != null && rnCheckUpdateOutput.getModuleId() == 11 && rnCheckUpdateOutput.getCanUpdate()) {
                        return rnCheckUpdateOutput;
                    }
                }
                return null;
            }
        }        private RnUpdateRequest getVersion(String filePath) {
            // The file holds fields separated by '#'. With one or two fields, the first is the
            // package version, e.g. "3#4" gives "3". With a non-empty third field, the second
            // becomes the version and the trimmed third the module id, e.g. "3#4#11" gives version
            // "4" and module 11.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 103, new Class[]{String.class}, RnUpdateRequest.class);
            if (proxyResult.isSupported) {
                return (RnUpdateRequest) proxyResult.result;
            } else {
                LogUtil.i(TAG, "filePath-->" + filePath);
                RnUpdateRequest result = new RnUpdateRequest();
                String[] param = getStrings(filePath);
                if (param == null) {
                    return null;
                }
                if (param.length > 0) {
                    result.setPackageVersion(param[0]);
                }
                if (param.length > 2 && !StringUtil.isNullOrEmpty(param[2])) {
                    result.setPackageVersion(param[1]);
                    result.setModuleId(NumberUtil.getInteger(param[2].trim()));
                }

                return result;
            }
        }        private String[] getStrings(String filePath) {
            // Returns null for an empty path, a read failure or a file that is blank after
            // trimming. String.split drops trailing empty fields, so "3#4#" yields two entries and
            // getVersion treats it like "3#4".
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 104, new Class[]{String.class}, String[].class);
            if (proxyResult.isSupported) {
                return (String[]) proxyResult.result;
            } else if (TextUtils.isEmpty(filePath)) {
                return null;
            } else {
                String str = null;
                try {
                    str = FileUtil.readFileToString(filePath);
                    if (str != null) {
                        str = str.trim();
                    }
                    LogUtil.i(TAG, "native patch version string: {}", str);
                } catch (Exception e) {
                    LogUtil.e(TAG, "read native patch file failed. {}", e.getMessage());
                }
                if (StringUtil.isNullOrEmpty(str)) {
                    return null;
                }

                return str.split("#");
            }
        }        private String nativeHotFixPatchAbsolutePath(Context context) {
            // Root patch folder inside the app's internal files directory, or "" for a null
            // context.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 105, new Class[]{Context.class}, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            } else if (context == null) {
                return "";
            } else {
                return context.getFilesDir().getAbsolutePath() + File.separator + "patch";
            }
        }        private String nativeHotFixVersionPath(Context context) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 106, new Class[]{Context.class}, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            } else {
                // Version folder used both for rn.version and as the unzip target, e.g.
                // files/patch/v2_3_1.
                return nativeHotFixPatchAbsolutePath(context) + File.separator + mCurrentAppVersion;
            }
        }        private void downloadPatch(Context context, final RnUpdateResponse rnCheckUpdateOutput) {
            // Does nothing if the context or the chosen module is null.
            if (PatchProxy.proxy(new Object[]{context, rnCheckUpdateOutput}, this, changeQuickRedirect, false, 107, new Class[]{Context.class, RnUpdateResponse.class}, Void.TYPE).isSupported) {
                return;
            } else if (context != null && rnCheckUpdateOutput != null) {
                boolean unZipFlutterPatchSuccess = false;

                // Three locations are used: files/patch holds the verified zip,
                // files/patch/<version> receives the unpacked patch, and files/rn/processing_v2
                // stages the download until its checksum matches.
                String hotPatchParentPath = nativeHotFixPatchAbsolutePath(context);
                String strParentPath = nativeHotFixVersionPath(context);
                String rnParentPath = context.getFilesDir().getAbsolutePath() + File.separator + "rn";
                String processingParentPathV2 = rnParentPath + File.separator + RN_PROCESSING_DIR_NAME;

                // mkdir creates only the last path element, so this relies on files/patch
                // existing, which run ensures before calling here.
                File rnParentFile = new File(strParentPath);
                if (!rnParentFile.exists()) {
                    rnParentFile.mkdir();
                }

                RnUpdateDetail rnModuleAllOutput = rnCheckUpdateOutput.getAll();
                // Only the full package from getAll is handled, and nothing happens without a URL.
                if (rnModuleAllOutput != null) {
                    if (!TextUtils.isEmpty(rnModuleAllOutput.getUrl())) {
                        String allFileUrl = rnModuleAllOutput.getUrl();
                        String allFileMd5 = rnModuleAllOutput.getMd5();
                        String allZipFileName = allFileUrl.substring(allFileUrl.lastIndexOf("/") + 1);
                        // The staged and final names both use the URL's last segment, e.g.
                        // ".../fix.zip" is staged as processing_v2/fix.zip and then moved to
                        // patch/fix.zip.
                        String destTmpAllFileName = processingParentPathV2 + File.separator + allZipFileName;
                        String destAllFileName = hotPatchParentPath + File.separator + allZipFileName;
                        LogUtil.i(TAG, "start to download full zip:{}", destTmpAllFileName);
                        // mkdirs creates both rn and processing_v2 if they are absent.
                        new File(processingParentPathV2).mkdirs();
                        String allFilePath = downLoadHotRepairApk(allFileUrl, destTmpAllFileName);
                        LogUtil.i(TAG, "full zip download result:{}", allFilePath);
                        if (!TextUtils.isEmpty(allFilePath)) {
                            // The staged file's hex checksum must equal getMd5 exactly, including
                            // case. On a mismatch or a null checksum, the file stays in the
                            // staging folder and no patch is applied.
                            String allZipFileMd5 = FileVerifyUtil.getHexofFileCheckSum(new File(destTmpAllFileName));
                            LogUtil.i(TAG, "allZipFileMd5 = " + allZipFileMd5);
                            if (allZipFileMd5 != null && allZipFileMd5.equals(allFileMd5)) {
                                try {
                                    File allFile = new File(destTmpAllFileName);
                                    File destAllFile = new File(destAllFileName);
                                    // An earlier zip of the same name is kept as
                                    // <name>_source.jar, but only when no such jar exists yet, so
                                    // the first saved copy is not replaced. The new zip then takes
                                    // the plain name.
                                    File asJarFile = new File(destAllFileName + "_source.jar");
                                    LogUtil.i(TAG, "create source zip:{}", destAllFileName + "_source.jar");
                                    if (!asJarFile.exists()) {
                                        destAllFile.renameTo(asJarFile);
                                    }
                                    allFile.renameTo(destAllFile);
                                    // A staged file still present after renameTo means the move
                                    // did not happen, and it is deleted here.
                                    if (allFile.exists()) {
                                        allFile.delete();
                                    }
                                    LogUtil.i(TAG, "unzip full zip success:{}", destTmpAllFileName);
                                    // The zip is unpacked into the version folder. The returned
                                    // flag alone decides whether a PatchExecutor starts below.
                                    unZipFlutterPatchSuccess = FileUtil.unZipFlutterPatch(destAllFileName, strParentPath, HOT_FIX_PARENT_PATH_NAME);
                                } catch (Exception e)
                                {
                                    LogUtil.i(TAG, "full zip success:{}", e.getMessage());
                                }
                            }
                        }
                    }
                }

                // AppConfigLib.getUseLocalHotFix selects PatchManipulateImpLocal; otherwise
                // PatchManipulateImp receives the version folder. Both run with a fresh
                // PatchCallback on the application context.
                if (unZipFlutterPatchSuccess) {
                    if (AppConfigLib.getUseLocalHotFix()) {
                        new PatchExecutor(context.getApplicationContext(), new PatchManipulateImpLocal(), new PatchCallback()).start();
                    } else {
                        new PatchExecutor(context.getApplicationContext(), new PatchManipulateImp(rnParentFile), new PatchCallback()).start();
                    }
                }
            }
        }







        /**
         * Collects messages while a PatchExecutor runs and reports them in onPatchApplied.
         * downloadPatch creates a new instance per executor, so both lists start empty for each
         * run and only grow afterwards.
         */
        static class PatchCallback implements RobustCallBack {
            public static ChangeQuickRedirect changeQuickRedirect;
            private List<String> mPatchErrorStack = new ArrayList<>();
            private List<String> mPatchLogStack = new ArrayList<>();

            /**
             * Fetch notifications record nothing here; only apply results, log lines and exception
             * messages reach the saved event.
             */
            @Override
            public void onPatchListFetched(boolean isNetSuccess, boolean isPatchSuccess, List<Patch> patches) {
            }



            @Override
            public void onPatchFetched(boolean isNetSuccess, boolean isPatchSuccess, Patch patch) {
            }



            @Override
            public void onPatchApplied(boolean isSuccess, Patch patch) {
                // The boolean argument is passed to the proxy boxed as a Byte of 1 or 0, alongside
                // Boolean.TYPE in the signature array.
                if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 108, new Class[]{Boolean.TYPE, Patch.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    // Success saves code 101 with no lists. Failure saves code 102 together with
                    // the error messages and log lines gathered so far. Both are stamped with the
                    // current time.
                    PatchUploadInfo patchApplyLog = new PatchUploadInfo();
                    if (isSuccess) {
                        patchApplyLog.errorCode = PATCH_FIX_SUCCESS;
                    } else {
                        patchApplyLog.errorCode = PATCH_FIX_FAILED;
                        patchApplyLog.stack = mPatchErrorStack;
                        patchApplyLog.log = mPatchLogStack;
                    }
                    AppInfoOperateProvider.getInstance().saveEventInfo("RobustPatch", System.currentTimeMillis(), JsonUtil.encode(patchApplyLog));
                }
            }



            @Override
            public void logNotify(String log, String where) {
                if (PatchProxy.proxy(new Object[]{log, where}, this, changeQuickRedirect, false, 109, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                } else if (!TextUtils.isEmpty(log)) {
                    // Empty or null log strings are dropped.
                    mPatchLogStack.add(log);
                }
            }



            @Override
            public void exceptionNotify(Throwable throwable, String where) {
                if (PatchProxy.proxy(new Object[]{throwable, where}, this, changeQuickRedirect, false, 110, new Class[]{Throwable.class, String.class}, Void.TYPE).isSupported) {
                    return;
                } else if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    // Only the message text is kept, not the stack trace, and throwables whose
                    // message is null or empty are dropped.
                    mPatchErrorStack.add(throwable.getMessage());
                }
            }
        }
    }



}
