package ralderel.converter;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import ralderel.mime.TypedByteArray;
import ralderel.mime.TypedInput;
import ralderel.mime.TypedOutput;

/**
 * The old schema: request bodies go as Base64 of their JSON (a String is taken as already encoded), answers are
 * JSON, or Base64 of JSON.
 */
public class GsonBase64Converter implements Converter {
    private static final String MIME_TYPE = "text/plain; charset=UTF-8";

    private final Gson gson;

    public GsonBase64Converter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            String text = new String(readAll(body.in()), GsonConverter.UTF_8).trim();
            if (!text.startsWith("{") && !text.startsWith("[")) {
                text = new String(Base64.decode(text, Base64.DEFAULT), GsonConverter.UTF_8);
            }
            return gson.fromJson(text, type);
        } catch (IOException | JsonParseException | IllegalArgumentException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        String text = object instanceof String ? (String) object
                : Base64.encodeToString(gson.toJson(object).getBytes(GsonConverter.UTF_8), Base64.NO_WRAP);
        return new TypedByteArray(MIME_TYPE, text.getBytes(GsonConverter.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
