/*
 * Provides shared helpers for the Flutter bridge: paths under the app's private "flutter"
 * directory, the in-memory Flutter version, and JSON and Map conversion of replies and objects.
 * All path helpers build on getFlutterAssetsDir, so a null context or empty directory path makes
 * them return "" or false. Replies go through assembleResponse, then encodeToJson, then
 * Callback.invoke, and every decode re-encodes its input with objectToJsonString before calling
 * JsonUtil.decode. Most methods first call PatchProxy.proxy with changeQuickRedirect and their own
 * index, and return the proxied result instead of running their body when it reports isSupported.
 * JSON and reflection failures are logged and turned into "", null or an empty map rather than
 * thrown.
 */
package com.veltezo.app.flutter

import android.content.Context
import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.app.Utils.JsonUtil
import com.veltezo.app.Utils.LogUtil
import com.veltezo.app.Utils.StringUtil
import com.veltezo.app.flutter.model.FlutterResponse
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Flutter 工具类
 */
object FlutterUtil {

    /**
     * Passed to each PatchProxy.proxy call in this object; nothing here assigns it, so it stays
     * null unless set from outside.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private val TAG = "FlutterUtil"

    /**
     * FLUTTER 资源文件夹默认名称
     */
    private const val FLUTTER_ASSETS_FOLDER = "flutter_assets"

    /**
     * FLUTTER 更新文件夹路径
     */
    const val FLUTTER_UPDATE_FOLDER_PATH = "flutter_patch/"

    /**
     * 版本号文件名称
     */
    private const val FLUTTER_VERSION_FILE = "rn.version"

    /**
     * 压缩包名称
     */
    private const val FLUTTER_ZIP_NAME = "flutter_patch"

    /**
     * Flutter 版本号 (手机本地版本号)
     */
    private const val FLUTTER_DEFAULT_VERSION = "1"
    /**
     * Held only in memory, starting at "1"; only setFlutterVersion changes it.
     */
    private var sFlutterVersion = FLUTTER_DEFAULT_VERSION

    /**
     * 获取 Flutter 版本号
     */
    fun getFlutterVersion(): String {
        // Unlike most methods here, this reads the field directly with no PatchProxy check.
        return sFlutterVersion
    }

    /**
     * 设置 Flutter 版本号
     */
    fun setFlutterVersion(version: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(version), this, FlutterUtil.changeQuickRedirect, false, 1349, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Null or empty input is ignored, so setFlutterVersion("") keeps the current value, for
        // example "1".
        if (!TextUtils.isEmpty(version)) {
            sFlutterVersion = version ?: FLUTTER_DEFAULT_VERSION
        }
    }

    /**
     * Used by objectTransfer: a field whose class name contains "java." is stored as a string, and
     * exactly java.util.Date is formatted with a date pattern.
     */
    private val JAVAP = "java."
    private val JAVADATESTR = "java.util.Date"

    /**
     * 判断本地是否已经解压flutter_assets文件夹。
     */
    fun isFlutterAlreadyInit(context: Context?): Boolean {
        // Only checks that <dir>/flutter_assets exists; it does not look at its contents or at the
        // zip or version file.
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, FlutterUtil.changeQuickRedirect, false, 1350, arrayOf<Class<*>>(Context::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (context == null) {
            return false
        }
        val assetsDir = getFlutterAssetsDir(context)
        if (TextUtils.isEmpty(assetsDir)) {
            return false
        }
        try {
            val assets = assetsDir + File.separator + FLUTTER_ASSETS_FOLDER
            val file = File(assets)
            return file.exists()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            return false
        }
    }

    /**
     * 获取Flutter 资源文件夹路径
     *
     * @return Flutter 资源文件夹路径
     */
    fun getFlutterAssetsDir(context: Context?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, FlutterUtil.changeQuickRedirect, false, 1351, arrayOf<Class<*>>(Context::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (context == null) {
            return ""
        }
        // Context.getDir creates the folder if needed and names it app_flutter inside the app's
        // data directory, with MODE_PRIVATE limiting it to this app.
        val dir = context.applicationContext?.getDir("flutter", Context.MODE_PRIVATE)
        if (dir != null && !TextUtils.isEmpty(dir.path)) {
            return dir.path
        }
        return ""
    }

    /***
     * 获取文件夹下列表文件信息
     */
    fun getAllFileName(path: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(path), this, FlutterUtil.changeQuickRedirect, false, 1352, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (TextUtils.isEmpty(path)) {
            return
        }
        // Walks the tree depth-first and logs only regular files at info level; a path that is
        // missing or is not a directory logs nothing.
        val file = File(path)
        if (file.exists() && file.isDirectory) {

            // listFiles can return null, for example on an I/O error, and the walk then stops for
            // this directory.
            val files = file.listFiles() ?: return
            for (fi in files) {
                if (fi == null) {
                    continue
                }
                if (fi.isDirectory) {
                    // Each recursive call goes through the PatchProxy check again.
                    getAllFileName(fi.absolutePath)
                } else {
                    LogUtil.i(TAG, "File Path " + fi.absolutePath)
                }
            }
        }
    }

    /**
     * 获取FLUTTER 压缩文件夹名称
     */
    fun getFlutterAssetsZip(context: Context?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, FlutterUtil.changeQuickRedirect, false, 1353, arrayOf<Class<*>>(Context::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (context == null) {
            return ""
        }
        val assetsDir = getFlutterAssetsDir(context)
        if (TextUtils.isEmpty(assetsDir)) {
            return ""
        }
        // Only the path is built and the file is not checked, so a directory .../app_flutter gives
        // .../app_flutter/flutter_patch.
        return assetsDir + File.separator + FLUTTER_ZIP_NAME
    }

    /**
     * 获取版本文件
     */
    fun getFlutterVersionFile(context: Context?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, FlutterUtil.changeQuickRedirect, false, 1354, arrayOf<Class<*>>(Context::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (context == null) {
            return ""
        }
        val assetsDir = getFlutterAssetsDir(context)
        if (TextUtils.isEmpty(assetsDir)) {
            return ""
        }
        // Like the zip path, this only joins the directory and "rn.version" without touching the
        // file.
        return assetsDir + File.separator + FLUTTER_VERSION_FILE
    }

    /**
     * 组装Flutter 槽件返回值 成功失败及原因
     *
     * @param success   是否成功
     * @param errorCode 错误码
     * @param msg       描述信息
     * @param data      需要传递的数据
     */
    fun assembleResponse(success: Boolean, errorCode: Int, msg: String, data: Any?): FlutterResponse {
        val result = PatchProxy.proxy(arrayOf<Any?>((if (success) 1 else 0).toByte(), errorCode, msg, data), this, FlutterUtil.changeQuickRedirect, false, 1355, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Integer.TYPE, String::class.java, Any::class.java), FlutterResponse::class.java)
        if (result.isSupported) {
            return result.result as FlutterResponse
        }
        // A fresh FlutterResponse is built on every call from the arguments as given;
        // invokeCallback always passes an empty msg.
        val response = FlutterResponse()
        response.success = success
        response.errorCode = errorCode
        response.msg = msg
        response.data = data
        return response
    }

    fun invokeCallback(callback: Callback?, success: Boolean, errorCode: Int, data: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback, (if (success) 1 else 0).toByte(), errorCode, data), this, FlutterUtil.changeQuickRedirect, false, 1356, arrayOf<Class<*>>(Callback::class.java, java.lang.Boolean.TYPE, Integer.TYPE, Any::class.java), Void.TYPE).isSupported) {
            return
        }
        // With a null callback nothing is invoked; null data is still sent in the reply.
        if (callback == null) {
            return
        }
        // The callback receives one JSON string, not the object; if encoding fails, encodeToJson
        // returns "" and that empty string is still delivered.
        val retObj = assembleResponse(success, errorCode, "", data)
        callback.invoke(encodeToJson(retObj))
    }

    fun encodeToJson(o: Any): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(o), this, FlutterUtil.changeQuickRedirect, false, 1357, arrayOf<Class<*>>(Any::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        try {
            // Any exception from JsonUtil.encode is logged and "" is returned instead of being
            // thrown.
            return JsonUtil.encode(o)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return ""
    }

    fun <T> decodeFromJson(json: Any?, classOfT: Class<T>): T? {
        val result = PatchProxy.proxy(arrayOf<Any?>(json, classOfT), this, changeQuickRedirect, false, 1358, arrayOf<Class<*>>(Any::class.java, Class::class.java), Any::class.java)
        if (result.isSupported) {
            return result.result as T
        }
        try {
            // Whatever json holds, it is re-encoded by objectToJsonString first; unlike the Type
            // overload, a null json is not rejected up front but becomes "" and is handed to
            // JsonUtil.decode, with any exception logged and null returned.
            val jsonStr = objectToJsonString(json)
            return JsonUtil.decode<T>(jsonStr, classOfT)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return null
    }

    fun <T> decodeFromJson(json: Any?, typeOfT: Type?): T? {
        val result = PatchProxy.proxy(arrayOf<Any?>(json, typeOfT), this, changeQuickRedirect, false, 1359, arrayOf<Class<*>>(Any::class.java, Type::class.java), Any::class.java)
        if (result.isSupported) {
            return result.result as T
        }
        // A null json or a null type returns null before any encoding happens.
        if (json == null || typeOfT == null) {
            return null
        }
        try {
            val jsonStr = objectToJsonString(json)
            return JsonUtil.decode<T>(jsonStr, typeOfT)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return null
    }

    /**
     * http请求的method转换成大写
     */
    fun parseHttpMethod(methodStr: String?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(methodStr), this, FlutterUtil.changeQuickRedirect, false, 1360, arrayOf<Class<*>>(String::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (StringUtil.isNullOrEmpty(methodStr)) {
            return "GET"
        }

        // Kotlin cannot smart-cast through StringUtil.isNullOrEmpty, so this null check lets
        // methodStr be used as non-null below.
        if (methodStr != null) {
            // Any spelling is upper-cased, so "Post" gives "POST" and "patch" gives "PATCH".
            when (methodStr.uppercase()) {
                "post", "POST" -> return "POST"
                "put", "PUT" -> return "PUT"
                "delete", "DELETE" -> return "DELETE"
                "get", "GET" -> return "GET"
                else -> return methodStr.uppercase()
            }
        }
        return "GET"

    }

    /**
     * map 转换成json string
     */
    fun objectToJsonString(map: Any?): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(map), this, changeQuickRedirect, false, 1361, arrayOf<Class<*>>(Any::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        // Any object is accepted, not only maps; both null and an encoding failure give "".
        if (map == null) {
            return ""
        }
        try {
            return JsonUtil.encode(map)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return ""
    }


    /**
     * 对象转换成Map
     *
     * @param timeFormatStr 日期格式 为空为默认模式
     * @param obj           待转换对象
     * @param excludeFields 不需要转换的字段
     * @throws IllegalAccessException
     */
    @Throws(IllegalAccessException::class)
    fun objectToMapString(timeFormatStr: String, obj: Any, vararg excludeFields: String): Map<String, Any> {
        val result = PatchProxy.proxy(arrayOf<Any?>(timeFormatStr, obj, excludeFields), this, changeQuickRedirect, false, 1362, arrayOf<Class<*>>(String::class.java, Any::class.java, Array<String>::class.java), Map::class.java)
        if (result.isSupported) {
            return result.result as Map<String, Any>
        }
        // The map starts empty, and objectTransfer only returns at its end, so any exception it
        // throws, including IllegalAccessException, leaves an empty map rather than a partial one.
        var map: Map<String, Any> = HashMap()

        try {
            // An empty vararg passes null, so objectTransfer skips the exclusion check entirely.
            map = if (excludeFields.isNotEmpty()) {
                objectTransfer(timeFormatStr, obj, excludeFields.toList())
            } else {
                objectTransfer(timeFormatStr, obj, null)
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }


        return map
    }

    /**
     * 对象转换成Map 排除指定字段
     *
     * @param timeFormatStr 日期格式 为空为默认模式
     * @param obj           待转换对象
     * @param excludeFields 不需要转换的字段
     * @throws IllegalAccessException
     */
    @Throws(IllegalAccessException::class)
    private fun objectTransfer(timeFormatStr: String?, obj: Any?, excludeFields: List<String>?): HashMap<String, Any> {
        val result = PatchProxy.proxy(arrayOf<Any?>(timeFormatStr, obj, excludeFields), this, changeQuickRedirect, false, 1363, arrayOf<Class<*>>(String::class.java, Any::class.java, List::class.java), HashMap::class.java)
        if (result.isSupported) {
            return result.result as HashMap<String, Any>
        }
        // This default pattern is used when timeFormatStr is null or empty; objectToMapString
        // always passes a non-null string, so from there only "" selects it.
        var unitFormatStr = "yyyy-MM-dd HH:mm:ss"
        if (timeFormatStr != null && timeFormatStr.isNotEmpty()) {
            unitFormatStr = timeFormatStr
        }

        val data = HashMap<String, Any>()
        if (obj == null) {
            return data
        }
        // declaredFields holds only fields declared by the object's own class, not inherited ones,
        // and it includes static fields.
        val declaredFields = obj.javaClass.declaredFields
        for (field in declaredFields) {
            val name = field.name

            // The same exclusion list is passed to every nested call, so excluding "id" drops
            // fields named id at every depth.
            if (excludeFields != null && excludeFields.contains(name)) {
                continue
            }

            // isAccessible lets private fields be read; null values are skipped, so the map never
            // holds null.
            field.isAccessible = true
            val fieldObj = field.get(obj) ?: continue
            val fieldClass = fieldObj.javaClass

            if (fieldClass.isPrimitive) {
                data[name] = fieldObj.toString()
            } else {
                // Field.get boxes primitive values, so an int field holding 5 has class
                // java.lang.Integer and is stored as "5" by the toString branch.
                val classStr = fieldClass.name
                // This is a substring test, so a class whose name contains "java." anywhere
                // counts. Static modifiers are only checked for other types, so a static String
                // field is still copied, while a static field of a custom class is skipped.
                if (classStr.contains(JAVAP)) {
                    // Only the exact class java.util.Date is formatted; a subclass has another
                    // class name and falls through to toString.
                    if (fieldClass.name == JAVADATESTR) {
                        // A new SimpleDateFormat is built for each Date field and uses the default
                        // locale and time zone, so the default pattern yields text in the form
                        // yyyy-MM-dd HH:mm:ss.
                        val formatter = SimpleDateFormat(unitFormatStr)
                        data[name] = formatter.format(fieldObj as Date)

                    } else {
                        // java.util collections are flattened too, so a List of 1 and 2 is stored
                        // as "[1, 2]".
                        data[name] = fieldObj.toString()
                    }

                } else if (!Modifier.isStatic(field.modifiers)) {
                    // 非 java.* 类型的字段递归展开为嵌套 Map
                    data[name] = objectTransfer(timeFormatStr, fieldObj, excludeFields)
                }
            }
        }
        // When the proxy does not answer, every value is either a String or a nested HashMap built
        // by this method.
        return data
    }
}
