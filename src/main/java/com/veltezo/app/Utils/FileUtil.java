/*
 * Static file helpers for size measurement, recursive deletion, copying from assets, unzipping,
 * reading text, fetching an image over HTTP, and a small Base64 text cache kept under the app's
 * files directory. Before running its own body, each public method hands its arguments to
 * PatchProxy.proxy together with the shared changeQuickRedirect field, and returns the proxied
 * result whenever isSupported is set. Size helpers are layered: getFolderSize measures plain files
 * itself and delegates subdirectories to the recursive byte-exact getFolderSizeBig. The cache pair
 * works as a unit: saveStringToCache writes "updateTime,content" as Base64 to folder/name.txt, and
 * getStringCache decodes the same file and splits it again at fixed offsets.
 */
package com.veltezo.app.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static final String ASSETS_FILE = "file://";

    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, that result replaces the method's own logic, so a null field simply lets each
     * method run its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取文件大小，单位为M
     *
     * @param file
     * @return
     */
    public static double getFileSize(File file) {

        // The same short-circuit pattern as every other method: a supported proxy result is
        // unboxed and returned, and the file is not touched.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 262, new Class[]{File.class}, Double.TYPE);
       if (proxyResult.isSupported) {
          return ((Double) proxyResult.result).doubleValue();
       } else {

           //声明一个变量来统计大小
           long longCount = 0;
           // Any exception, including a failed createNewFile, is only logged, so the method
           // returns whatever longCount held at that point, normally 0.
           try {
       // A missing file is not an error here: the else branch creates it empty and the method
       // reports 0.
       if( file.exists()){
           FileInputStream fileInputStream;
           //创建输入流。输入流
           fileInputStream = new FileInputStream(file);
           //可用的字节数.
           try {
               // The byte count comes from available() on a freshly opened stream rather than from
               // File.length(), and the stream is closed in finally even if that call throws.
               longCount = fileInputStream.available();
           } finally {
               closeQuietly(fileInputStream);
           }
       }
           else {
           file.createNewFile();
       }
       } catch (Exception e) {
           LogUtil.i(TAG, "get file size, failed");
       }
       // Bytes are converted to mebibytes with float arithmetic and then widened to double, e.g.
       // 1048576 bytes gives 1.0 and 3145728 bytes gives 3.0.
       return longCount / (1024f * 1024f);
       }
    }

    /**
     * 获取文件夹大小(M)
     */
    public static float getFolderSize(File folder) {
        // Returns mebibytes as a float and yields 0 for null, missing or unlistable folders, so
        // callers cannot tell an empty folder from an unreadable one.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{folder}, null, changeQuickRedirect, true, 263, new Class[]{File.class}, Float.TYPE);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        float size = 0;
        if (folder == null || !folder.exists()) {
            return 0;
        }
        try {
            // listFiles returns null when the path is not a directory or cannot be read; this
            // guard turns that case into 0 instead of a NullPointerException in the loop.
            File[] files = folder.listFiles();
            if (files == null) {
                return 0;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are summed exactly in bytes by getFolderSizeBig and only then
                    // converted to float, while top-level files add their length directly.
                    size = size + getFolderSizeBig(file).floatValue();
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The byte total is divided by 1024*1024, so a folder holding two files of 524288 bytes
        // each reports 1.0.
        return size / (1024f * 1024f);
    }

    /**
     * 获取文件夹大小(B)
     */
    public static BigDecimal getFolderSizeBig(File folder) {
        // Returns the total size in bytes as a BigDecimal, recursing through every nested
        // directory; a null or missing folder yields 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{folder}, null, changeQuickRedirect, true, 264, new Class[]{File.class}, BigDecimal.class);
        if (proxy.isSupported) {
            return (BigDecimal) proxy.result;
        }
        if (folder == null || !folder.exists()) {
            return new BigDecimal(0);
        }
        // BigDecimal keeps the running total exact however many file lengths are added, unlike the
        // float sum in getFolderSize.
        BigDecimal size = new BigDecimal(0);
        try {
            File[] files = folder.listFiles();
            if (files == null) {
                return size;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursion into each subdirectory returns its own byte total, which is added
                    // to this level's sum; an exception partway through leaves the partial sum and
                    // still returns it.
                    size = size.add(getFolderSizeBig(file));
                } else {
                    size = size.add(new BigDecimal(file.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes every regular file under the given path, depth first, but leaves all directories in
     * place, so a tree a/b/c.txt ends as the empty directories a and a/b.
     */
    public static void deleteOnlyFile(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 265, new Class[]{File.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File subFile : files) {
                deleteOnlyFile(subFile);
            }
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static void deleteFile(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 266, new Class[]{File.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // A plain file is removed and the method stops; a path that does not exist is neither a
        // file nor a directory, so nothing happens for it.
        if (file.isFile()) {
            file.delete();
            return;
        }

        // An empty or unlistable directory is deleted at once, because there are no children to
        // remove first.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Children are removed before their parent because File.delete fails on a directory
            // that still has entries.
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            // Runs after the loop so the directory is empty by then; its boolean result is
            // ignored, so a child that could not be removed leaves this directory in place without
            // any signal.
            file.delete();
        }
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static void deleteFolder(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 267, new Class[]{File.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Same post-order recursion as deleteFile, but returns early for a path that does not
        // exist.
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteFolder(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 从assets目录中复制文件至指定目录
     *
     * @param context
     * @param fileFromAssets 原始文件路径
     * @param folderTo 目标文件夹路径
     */
    public static synchronized void copyFileFromAssets(Context context, String fileFromAssets,
                                                       String folderTo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, fileFromAssets, folderTo}, null, changeQuickRedirect, true, 268, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        LogUtil.i(TAG, "start to copyFileFromAssets, from:{}, to:{}", fileFromAssets, folderTo);

        // 确保目标输出目录存在,且为文件夹名称
        File tempFilePath = new File(folderTo);
        // The target must be a directory: a missing path is created with its parents, and a
        // regular file at that path is deleted and replaced by a directory.
        if (!tempFilePath.exists()) {
            tempFilePath.mkdirs();
        } else if (tempFilePath.isFile()) {
            tempFilePath.delete();
            tempFilePath.mkdirs();
        }

        // The asset's relative name is reused under the target folder, so copying "a.db" into "/x"
        // writes "/x/a.db" and overwrites any existing file there.
        File outFile = new File(folderTo + File.separator + fileFromAssets);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            AssetManager assets = context.getAssets();
            inputStream = assets.open(fileFromAssets);
            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[2048];

            int length = 0;
            // The outer loop body runs exactly once: the inner loop copies in 2048-byte chunks
            // until read returns -1, then success is logged and break ends it.
            while (true) {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                LogUtil.i(TAG, "copyFileFromAssets, success");
                break;
            }

        }catch (IOException e) {
            // Any IOException while opening or copying deletes the output file so no partially
            // written copy is left behind.
            if (outFile != null) {
                outFile.delete(); // 如果复制文件出错,则删除目标文件
            }
            LogUtil.e(TAG, "copyFileFromAssets IOException :{}", e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG,e.toString());
            }
        }
    }


    /**
     * 读文本文件转换成字符串
     */
    public static String readFileToString(String fileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 269, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(new File(fileName)));
            // The whole file is read as UTF-8 into memory; a missing or unreadable file gives null
            // rather than an exception, and the source is always closed in finally.
            return source.readUtf8();
        } catch (IOException e) {
            // do nothing
            return null;
        } finally {
            closeQuietly(source);
        }

    }

    /**
     * 关闭流
     *
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 270, new Class[]{Closeable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // A null argument is ignored and any exception from close is swallowed, which lets callers
        // use it in finally blocks without nested try/catch.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Extracts with needOverwrite set to true, so existing directories named by directory entries
     * are removed first.
     */
    public static synchronized boolean unZip(String zipFileName, String outputDirectory) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{zipFileName, outputDirectory}, null, changeQuickRedirect, true, 271, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return unZip(zipFileName, outputDirectory, true);
    }

    /**
     * Extracts every entry of the zip into outputDirectory and returns false only when the archive
     * cannot be opened; a failed entry is logged, its partial file is deleted, and the loop
     * carries on to the next entry.
     */
    public static synchronized boolean unZip(String zipFileName, String outputDirectory, boolean needOverwrite) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{zipFileName, outputDirectory, new Byte(needOverwrite ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 272, new Class[]{String.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Enumeration enumeration;
        ZipFile zipFile;
        ZipEntry zipEntry;
        try {
            // Opening the archive and listing its entries happen together, so a missing or corrupt
            // zip is reported as false before any output folder is created.
            zipFile = new ZipFile(zipFileName);
            enumeration = zipFile.entries();
        } catch (Exception e) {
            LogUtil.e(TAG, "unZip Exception:{}", e);
            return false;
        }
        if (zipFile != null && enumeration != null) {
            File outputFolder = new File(outputDirectory); //创建目标文件夹目录
            if (!outputFolder.exists()) {
                outputFolder.mkdirs();
            }
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    // Entry names containing "../" are skipped, so no entry can resolve to a path
                    // above outputDirectory through that sequence.
                    if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                        continue;
                    }
                    String name = outputDirectory + File.separator + zipEntry.getName();
                    File entryFileFolder = new File(name);
                    // With needOverwrite, an existing directory is deleted recursively before
                    // mkdirs recreates it empty, which drops files left over from earlier
                    // extractions.
                    if (needOverwrite && entryFileFolder.exists()) {
                        FileUtil.deleteFolder(entryFileFolder);
                    }
                    entryFileFolder.mkdirs();
                } else {
                    if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                        continue;
                    }
                    String fileName = outputDirectory + File.separator + zipEntry.getName();
                    File entryFile = new File(fileName);
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    // File entries are always replaced, whatever needOverwrite says; the parent
                    // folder is created first in case the directory entry came later or is absent.
                    if (entryFile.exists()) {
                        entryFile.delete();
                    }
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(entryFile);

                        int len = 0;
                        byte[] buffer = new byte[2048];
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        entryFile.delete();
                        LogUtil.e(TAG, "copy zipEntry file error :{}", e.toString());
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                }
            }
            // Reached after every entry has been processed; the archive is closed quietly and
            // success is reported even if some entries failed.
            closeQuietly(zipFile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * check the filePath is a file or not
     *
     * @param filePath the file path
     * @return true is a file
     */
    public static boolean isFile(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 273, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Despite the name, this returns true for any existing path, directory or file, and false
        // for null or empty input.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean hasSdCard() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 274, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only the MEDIA_MOUNTED state counts as available; read-only or removed storage returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * 获取SD卡根目录
     */
    public static String getRootPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 275, new Class[0], String.class);
        // Chooses the external storage root when it is mounted, otherwise the system data
        // directory with "/data" appended.
        return proxy.isSupported ? (String) proxy.result : hasSdCard() ?
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                : (Environment.getDataDirectory().getAbsolutePath() + "/data");
    }

    /**
     * 获取tweeker根目录
     */
    public static String getTweekerFileRootPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 276, new Class[0], String.class);
        // Builds "<root>/tweeker", so it follows whichever root getRootPath picks at call time.
        return proxy.isSupported ? (String) proxy.result : getRootPath() + File.separator + "tweeker";
    }

    /**
     * 获取tweeker根目录下的catch目录
     */
    public static String getTweekerFileCatchPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 277, new Class[0], String.class);
        // Builds "<root>/tweeker/catch" from getTweekerFileRootPath.
        return proxy.isSupported ? (String) proxy.result : getTweekerFileRootPath() + File.separator + "catch";
    }

    /**
     * 删除指定文件夹下所有文件
     * <p>
     * @param dir 文件夹
     */
    public static void deleteDir(File dir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir}, null, changeQuickRedirect, true, 278, new Class[]{File.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (dir == null) {
            return;
        }
        // Removes everything inside dir while keeping dir itself; a null, empty or unlistable
        // directory is left alone.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    // Every child that still exists is removed recursively, files and
                    // subdirectories alike.
                    deleteAllFileCache(file);
                }
            }

        }
    }

    /**
     * 递归删除文件及文件夹
     *
     * @param file
     */
    private static void deleteAllFileCache(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 279, new Class[]{File.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }

        // Post-order: an empty or unlistable directory is deleted right away, otherwise all
        // children go first so the final delete finds the directory empty.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteAllFileCache(childFiles[i]);
            }
            file.delete();
        }
    }


    /**
     * Parses an inputstream to generate a Bitmap
     * 从服务器获取网络图片
     *
     * @param url
     * @return
     */
    @UiThread
    public static Bitmap returnBitmap(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 280, new Class[]{String.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // Empty input, a malformed URL or any IO error during the request yields null, and so does
        // a response that BitmapFactory cannot decode.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL fileUrl = null;
        Bitmap bitmap = null;

        url = ExtendUtil.convertHttpToHttps(url);

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            LogUtil.d(TAG, "error img url");
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The whole response body is decoded in one call; the stream is closed only when
            // decoding returns normally, since an IOException skips the close.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            LogUtil.d(TAG, "error img url");
        }

        return bitmap;
    }

    /**
     * 解压缩一个文件 首先遍历压缩文件，然后逐个读取压缩文件的条目（ZipEntry），
     * 如果该条目是一个目录，则以该条目的名字（getName()）在磁盘上建立一个目录，
     * 如果该条目是一个文件，则创建该文件，并读取该条目的内容写入到相应的文件中去。
     *
     * @param filePath 压缩包路径
     * @param newPath  解压到哪
     * @param rootName 根目录的文件夹名称
     * @return 是否解压成功
     */
    public static synchronized boolean unZipFlutterPatch(String filePath, String newPath, String rootName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, newPath, rootName}, null, changeQuickRedirect, true, 281, new Class[]{String.class, String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Extracts with needOverwrite set to true, so existing directories matching directory
        // entries are cleared first.
        return unZipFlutterPatch(filePath, newPath, rootName, true);
    }

    public static synchronized boolean unZipFlutterPatch(String filePath, String newPath, String rootName, boolean needOverwrite) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, newPath, rootName, new Byte(needOverwrite ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 282, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Streams entries in archive order with ZipInputStream, and unlike unZip returns false as
        // soon as any entry fails.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        ZipInputStream zipInputStream = null;
        BufferedInputStream bufferedInputStream;
        FileOutputStream fileOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
            zipInputStream = new ZipInputStream(bufferedInputStream);
        } catch (Exception e) {
            LogUtil.e(TAG, "unZip Exception:{}", e);
        }

        // A null stream here means the file could not be opened, so the archive is rejected before
        // reading any entry.
        if (zipInputStream == null) {
            return false;
        }

        ZipEntry zipEntry;
        String szName;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // An entry whose name equals rootName exactly, which is the root folder itself, is
                // skipped; with an empty rootName every named entry is processed.
                if (szName != null && (TextUtils.isEmpty(rootName) || !rootName.equals(szName))) {
                    if (!TextUtils.isEmpty(rootName) && szName.startsWith(rootName)) {
                        // Only the leading rootName is removed.
                        // With rootName "p/", the entry "p/lib/a.so" lands as "lib/a.so" under
                        // newPath.
                        szName = szName.substring(rootName.length());
                    }
                    if (zipEntry.isDirectory()) {
                        //获取部件的文件夹名
                        if (szName.contains("../")) {
                            continue;
                        }
                        // Directory entry names end with a separator, which is dropped here, so
                        // "lib/" becomes folder "lib" under newPath.
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = new File(newPath + File.separator + szName);
                        if (needOverwrite && folder.exists()) {
                            deleteFolder(folder);
                        }
                        folder.mkdirs();

                    } else {
                        if (szName.contains("../")) {
                            continue;
                        }
                        LogUtil.e(TAG, newPath + File.separator + szName);
                        File file = new File(newPath + File.separator + szName);
                        // When the file is missing, its parent folders and an empty file are
                        // created before writing; an existing file is truncated by the
                        // FileOutputStream that follows.
                        if (!file.exists()) {//文件不存在时创建其父目录和文件
                            LogUtil.e(TAG, "Create the file:" + newPath + File.separator + szName);
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        // 获取文件的输出流
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            // 读取（字节）字节到缓冲区
                            int len;
                            byte[] buffer = new byte[2048];
                            // 从ZipInputStream中读取字节并写入文件
                            while ((len = zipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                                fileOutputStream.flush();
                            }
                            fileOutputStream.close();
                        } catch (Exception e) {
                            file.delete();
                            LogUtil.e(TAG, e.getMessage());
                            // A failed write deletes that entry's file and aborts the whole
                            // extraction with false, leaving entries already written in place.
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return false;
        } finally {
            try {
                // Closes the archive stream and the last entry's output stream on every exit path,
                // with any close errors ignored.
                zipInputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return true;
    }

    /**
     * 删除应用文件目录下的缓存文件
     * <p>
     *
     * @param folderName 文件夹名称
     * @param fileName 要删除的缓存文件名称
     */
    public static void deleteCacheFile(Context context, String folderName, String fileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, folderName, fileName}, null, changeQuickRedirect, true, 283, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        // The folder is resolved under the app's private files directory, mirroring the layout
        // used by saveStringToCache.
        File targetFolder = new File(context.getFilesDir() + "/" + folderName);
        if (!targetFolder.exists()) {
            return;
        } else if (!targetFolder.isDirectory()) {
            targetFolder.delete();
            return;
        } else {
            // Cache entries are named fileName plus ".txt", matching the name saveStringToCache
            // writes.
            File fileToDelete = new File(targetFolder + "/" + fileName + ".txt");
            try {
                fileToDelete.delete();
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    public static void saveStringToCache(Context context, String fileFolder,
                                         String fileName, long updateTime, String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, fileFolder, fileName, new Long(updateTime), content}, null, changeQuickRedirect, true, 284, new Class[]{Context.class, String.class, String.class, Long.TYPE, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        LogUtil.d(TAG, "write file to disk folderName = {} fileName = {}", fileFolder, fileName);
        if (context == null) {
            return;
        }
        BufferedSink output;
        // Files go to <filesDir>/<fileFolder>/<fileName>.txt; if the folder cannot be created the
        // write is silently skipped.
        String filePath = context.getFilesDir() + "/" + fileFolder;

        // checkAndCreateFolder also returns true when a regular file already sits at this path, in
        // which case opening the sink fails below and is only logged.
        if (!checkAndCreateFolder(filePath)) {
            return;
        }
        String fullFileName = filePath + "/" + fileName + ".txt";
        File tempFile = new File(fullFileName);

        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                //do nothing
            }
        }

        // The timestamp is stored in front of the content, separated by a comma; getStringCache
        // expects it to be exactly 13 characters long.
        String fileContent = updateTime + "," + content;
        output = null;
        try {
            output = Okio.buffer(Okio.sink(tempFile));
            // The combined text is Base64-encoded with the default charset and written over the
            // whole file, replacing any earlier entry.
            String encodedString = Base64.encodeToString(fileContent.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
            output.write(encodedString.getBytes(Charset.defaultCharset()));
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "saveStringToCache FileNotFoundException = {} fileName = {}", fileFolder, fileName);
        } catch (IOException e) {
            LogUtil.d(TAG, "saveStringToCache  IOException = {} fileName = {}", fileFolder, fileName);
        } finally {
            closeQuietly(output);
        }
    }

    public static boolean checkAndCreateFolder(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 285, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            File fileLoc = new File(filePath);
            // Any existing path counts as success, including a regular file; otherwise mkdirs
            // decides the result, and it reports false when the directories could not be created.
            if (fileLoc.exists() || fileLoc.isDirectory()) {
                return true;
            } else {
                return fileLoc.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static CacheFile getStringCache(String fileFolder, String fileName, Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileFolder, fileName, context}, null, changeQuickRedirect, true, 286, new Class[]{String.class, String.class, Context.class}, CacheFile.class);
        if (proxy.isSupported) {
            return (CacheFile) proxy.result;
        }
        if (context == null) {
            return null;
        }
        BufferedSource source = null;
        String filePath = context.getFilesDir() + "/" + fileFolder;
        // The folder is created if missing even though this is a read, and a missing cache file
        // gives null.
        if (checkAndCreateFolder(filePath)) {
            String fullFileName = filePath + "/" + fileName + ".txt";
            File tempFile = new File(fullFileName);
            if (!tempFile.exists()) {
                return null;
            }
            try {
                source = Okio.buffer(Okio.source(tempFile));
                // Reverses saveStringToCache by reading all bytes, Base64-decoding them and
                // building a String with the default charset.
                String fileContent = new String(Base64.decode(source.readByteArray(), Base64.DEFAULT), Charset.defaultCharset());
                CacheFile cacheFile = new CacheFile();
                // Fixed offsets assume a 13-character timestamp followed by a comma at index 13,
                // e.g. "1234567890123,abc" gives update_time "1234567890123" and content "abc";
                // text of 14 or fewer characters, such as an empty content, returns a CacheFile
                // with neither field set.
                if (fileContent.length() > 14) {
                    cacheFile.setUpdate_time(fileContent.substring(0, 13));
                    cacheFile.setFile_content(fileContent.substring(14));
                }
                return cacheFile;
            } catch (FileNotFoundException e) {
                LogUtil.d(TAG, "getStringCache FileNotFoundException = {} fileName = {}", fileFolder, fileName);
            } catch (IOException e) {
                LogUtil.d(TAG, "getStringCache IOException = {} fileName = {}", fileFolder, fileName);
            } finally {
                closeQuietly(source);
            }
        }

        return null;

    }


}
