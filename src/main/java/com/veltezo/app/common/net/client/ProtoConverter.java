/*
 * Converter that lets the REST adapter read and write Wire protobuf messages. fromBody decodes the
 * body stream with the generated adapter for the target Message class. toBody encodes a message
 * into bytes tagged application/x-protobuf.
 */
package com.veltezo.app.common.net.client;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import ralderel.converter.ConversionException;
import ralderel.converter.Converter;
import ralderel.mime.TypedByteArray;
import ralderel.mime.TypedInput;
import ralderel.mime.TypedOutput;

public class ProtoConverter implements Converter {


    private static final String MIME_TYPE = "application/x-protobuf";

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            // Unsupported types yield null rather than an exception, so the caller receives no
            // object for them.
            if (!(type instanceof Class)) {
                return null; // Protobuf only supports class types.
            }
            if (!Message.class.isAssignableFrom((Class<?>) type)) {
                return null; // Protobuf only supports generated message types.
            }
            @SuppressWarnings("unchecked")
            Class<Message> protoType = (Class<Message>) type;
            return ProtoAdapter.get(protoType).decode(body.in());
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // Null is rejected as well, and the exception message names the actual class or says null.
        if (!(object instanceof Message)) {
            throw new IllegalArgumentException("Expected a protobuf message but was " +
                    (object != null ? object.getClass().getName() : "null"));
        }
        byte[] bytes = ((Message) object).encode();
        return new TypedByteArray(MIME_TYPE, bytes);
    }
}
