package ralderel.tncache;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ralderel.tnclient.RestApiLoader;
import ralderel.tnobject.BaseServerResponse;

/**
 * A RestApiLoader whose successful answers are kept in a file per cache key and reused, marked isFromCache, until
 * they are older than the expiry. With onlyCache it answers from the cache alone (null when there is none).
 * With isContextEncode the file holds its content in Base64.
 */
public abstract class CachedRestApiLoader<D extends BaseServerResponse, S> extends RestApiLoader<D, S> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final String CACHE_DIR = "rest_cache";

    private final String mCacheKey;
    private final long mExpiredTime;
    private final boolean mIsContextEncode;
    private final boolean mOnlyCache;

    public CachedRestApiLoader(Context context, S service, String cacheKey, long expiredTime, boolean isContextEncode,
                               boolean onlyCache) {
        super(context, service);
        mCacheKey = cacheKey;
        mExpiredTime = expiredTime;
        mIsContextEncode = isContextEncode;
        mOnlyCache = onlyCache;
    }

    @Override
    public D loadInBackground() {
        File file = getCacheFile();
        D cached = read(file);
        if (cached != null || mOnlyCache) {
            return cached;
        }
        D answer = super.loadInBackground();
        if (answer != null && answer.success && file != null) {
            write(file, answer);
        }
        return answer;
    }

    private File getCacheFile() {
        if (mCacheKey == null || mCacheKey.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mCacheKey.getBytes(UTF_8));
            File dir = new File(getContext().getCacheDir(), CACHE_DIR);
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private D read(File file) {
        if (file == null || !file.isFile() || System.currentTimeMillis() - file.lastModified() > mExpiredTime) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            if (mIsContextEncode) {
                bytes = Base64.decode(bytes, Base64.DEFAULT);
            }
            D cached = (D) GSON.fromJson(new String(bytes, UTF_8), getResponseType());
            if (cached != null) {
                cached.isFromCache = true;
            }
            return cached;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private Type getResponseType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != CachedRestApiLoader.class) {
            c = c.getSuperclass();
        }
        if (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            return BaseServerResponse.class;
        }
        Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return t instanceof Class || t instanceof ParameterizedType ? t : BaseServerResponse.class;
    }

    private void write(File file, D answer) {
        byte[] bytes = GSON.toJson(answer).getBytes(UTF_8);
        if (mIsContextEncode) {
            bytes = Base64.encode(bytes, Base64.NO_WRAP);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
        }
    }
}
