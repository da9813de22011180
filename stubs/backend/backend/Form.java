// Stand-in for the app's server (test-only): parses the request bodies it receives,
// multipart/form-data (fields and file parts) and application/x-www-form-urlencoded.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The form fields and file parts of one request. */
final class Form {
    /** One file part: its form name, its file name and its bytes. */
    static final class FilePart {
        final String name, filename;
        final byte[] bytes;

        FilePart(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");

    /** Parses a body by its Content-Type; the query string, if any, adds fields too. */
    static Form parse(String contentType, byte[] body, String rawQuery) {
        Form f = new Form();
        if (rawQuery != null) f.urlencoded(rawQuery);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) f.multipart(body, m.group(1) != null ? m.group(1) : m.group(2));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            f.urlencoded(new String(body, StandardCharsets.UTF_8));
        }
        return f;
    }

    private void urlencoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = indexOf(body, new byte[] {'\r', '\n'}, pos) + 2; // end of the boundary line
            int end = indexOf(body, next, start);
            int headEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, start);
            if (start < 2 || end < 0 || headEnd < 0 || headEnd > end) return;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
            }
            Matcher n = NAME.matcher(disposition), fn = FILENAME.matcher(disposition);
            String name = n.find() ? unescape(n.group(1)) : "";
            if (fn.find()) files.add(new FilePart(name, unescape(fn.group(1)), content));
            else fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = end + next.length;
        }
    }

    /** OkHttp writes '"', CR and LF in part names as %22, %0D and %0A. */
    private static String unescape(String s) {
        return s.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
