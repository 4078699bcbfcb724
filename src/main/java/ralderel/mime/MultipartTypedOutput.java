package ralderel.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body made of named parts.
 */
public class MultipartTypedOutput implements TypedOutput {
    private static final byte[] CRLF = {'\r', '\n'};

    private final String boundary = UUID.randomUUID().toString();
    private final List<byte[]> headers = new ArrayList<>();
    private final List<TypedOutput> bodies = new ArrayList<>();

    public void addPart(String name, TypedOutput body) {
        StringBuilder header = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (body.fileName() != null) {
            header.append("; filename=\"").append(body.fileName()).append('"');
        }
        header.append("\r\nContent-Type: ").append(body.mimeType()).append("\r\n\r\n");
        headers.add(header.toString().getBytes());
        bodies.add(body);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        long total = ("--" + boundary + "--\r\n").length();
        for (int i = 0; i < bodies.size(); i++) {
            long bodyLength = bodies.get(i).length();
            if (bodyLength < 0) {
                return -1;
            }
            total += headers.get(i).length + bodyLength + CRLF.length;
        }
        return total;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(headers.get(i));
            bodies.get(i).writeTo(out);
            out.write(CRLF);
        }
        out.write(("--" + boundary + "--\r\n").getBytes());
    }
}
