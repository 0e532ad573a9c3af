// Stand-in for the app's REST server (not served here): reads the body of a form-urlencoded or
// multipart/form-data request into text fields and uploaded files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole request body into memory, then splits it as multipart/form-data when
 * Content-Type names that type and a boundary, otherwise as URL-encoded text. A later field with
 * the same name replaces an earlier one, and a part whose Content-Disposition has no name is
 * dropped.
 */
final class FormParser {

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** A multipart part that came with a file name. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    static FormParser parse(HttpExchange exchange) throws IOException {
        FormParser form = new FormParser();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : BOUNDARY.matcher(type);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            form.readMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    String field(String name) {
        return fields.get(name);
    }

    private void readUrlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    // Each part is "--boundary CRLF headers CRLF CRLF content CRLF"; the last delimiter ends in "--".
    private void readMultipart(byte[] body, byte[] delimiter) {
        // Parsing stops at the first part that lacks its header end or closing delimiter, keeping
        // what was read before it.
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int afterDelimiter = pos + delimiter.length;
            if (afterDelimiter + 1 >= body.length || (body[afterDelimiter] == '-' && body[afterDelimiter + 1] == '-')) {
                return;
            }
            int headersStart = afterDelimiter + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return;
            }
            int contentStart = headersEnd + 4;
            byte[] nextDelimiter = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), delimiter);
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0) {
                return;
            }
            readPart(new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8),
                    Arrays.copyOfRange(body, contentStart, contentEnd));
            pos = contentEnd + 2;
        }
    }

    private void readPart(String headers, byte[] content) {
        for (String header : headers.split("\r\n")) {
            int colon = header.indexOf(':');
            if (colon < 0 || !header.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                continue;
            }
            String disposition = header.substring(colon + 1).trim();
            Matcher name = NAME.matcher(disposition);
            if (!name.find()) {
                return;
            }
            Matcher fileName = FILE_NAME.matcher(disposition);
            if (fileName.find()) {
                files.put(name.group(1), new Upload(fileName.group(1), content));
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            return;
        }
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
