/* Stand-in for hu.sydator.commons' REST client (not served by any registry): one HTTP answer — status code, headers, cookies and body. */
package hu.sydator.commons.net.restclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Response {

    private final String mUrl;
    private final int mCode;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mBody;

    /**
     * @param headers the answer's header fields; names are looked up without regard to case
     */
    Response(String url, int code, Map<String, List<String>> headers, byte[] body) {
        mUrl = url;
        mCode = code;
        TreeMap<String, List<String>> copy = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null) {
                copy.put(header.getKey(), header.getValue());
            }
        }
        mHeaders = Collections.unmodifiableMap(copy);
        mBody = body;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCode() {
        return mCode;
    }

    /** True for a 2xx status. */
    public boolean isSuccess() {
        return mCode >= 200 && mCode < 300;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public byte[] getRawResponse() {
        return mBody;
    }

    /** The body decoded with the charset of its Content-Type, UTF-8 when none is given. */
    public String getText() {
        return new String(mBody, charset());
    }

    /**
     * The connection as it stands after the answer: its header fields (Set-Cookie among them)
     * are those of this response, looked up without regard to case. It is not connected again.
     */
    public HttpURLConnection getUrlConnection() {
        try {
            return new HttpURLConnection(new URL(mUrl)) {
                {
                    responseCode = mCode;
                }

                @Override
                public Map<String, List<String>> getHeaderFields() {
                    return mHeaders;
                }

                @Override
                public String getHeaderField(String name) {
                    List<String> values = mHeaders.get(name);
                    return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
                }

                @Override
                public int getResponseCode() throws IOException {
                    return mCode;
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        } catch (IOException e) {
            return null;
        }
    }

    private Charset charset() {
        List<String> types = mHeaders.get("Content-Type");
        if (types != null && !types.isEmpty()) {
            for (String part : types.get(0).split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
