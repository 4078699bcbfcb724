package ralderel.converter;

import java.lang.reflect.Type;

import ralderel.mime.TypedInput;
import ralderel.mime.TypedOutput;

/**
 * Reads answers into objects and writes request objects as bodies.
 */
public interface Converter {
    Object fromBody(TypedInput body, Type type) throws ConversionException;

    TypedOutput toBody(Object object);
}
