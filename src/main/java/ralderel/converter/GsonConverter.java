package ralderel.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import ralderel.mime.TypedByteArray;
import ralderel.mime.TypedInput;
import ralderel.mime.TypedOutput;

/**
 * JSON bodies through Gson, in UTF-8.
 */
public class GsonConverter implements Converter {
    public static final String MIME_TYPE = "application/json; charset=UTF-8";
    static final Charset UTF_8 = Charset.forName("UTF-8");

    protected final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try (Reader reader = new InputStreamReader(body.in(), UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return new TypedByteArray(MIME_TYPE, gson.toJson(object).getBytes(UTF_8));
    }
}
