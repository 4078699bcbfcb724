/*
 * Converts between Java objects and JSON text through one shared Gson instance. Decoding is
 * offered by Class, by reflective Type, or by re-mapping an existing object.
 */
package com.veltezo.app.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private final static Gson GSON = new Gson();
    public static <T> T decode(String jsonString, Class<T> classObj) throws RuntimeException {
        T t = GSON.fromJson(jsonString, classObj);
        return t;
    }
    /**
     * Takes a Type so generic targets such as lists can be described. The result is cast to
     * whatever T the caller expects.
     */
    public static <T> T decode(String jsonString, Type typeOf) throws RuntimeException {
        T t = GSON.fromJson(jsonString, typeOf);
        return t;
    }

    /**
     * 先把result对象 转换为 json 再 转换为 type 格式对象
     * @param result
     * @param type
     * @Param <T>
     * @return
     * @throws RuntimeException
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(Object result, Type type) throws RuntimeException {
        // Serializes and re-parses the object, for example turning a generically parsed map into a
        // typed object.
        String jsonText=GSON.toJson(result);
        T t=(T)GSON.fromJson(jsonText,type);
        return t;
    }

    public static String encode(Object result) throws RuntimeException {
        return GSON.toJson(result);
    }
}
