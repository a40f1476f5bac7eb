package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a multipart/form-data body into a request's params and files. */
class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** body holds the raw bytes as ISO-8859-1 characters, one a byte. */
    static void parse(StubServer.Request request, String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                request.files.put(name.group(1), new AbstractMap.SimpleEntry<>(fileName.group(1),
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
