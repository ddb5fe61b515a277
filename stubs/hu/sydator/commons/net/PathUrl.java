/* Stand-in for hu.sydator.commons (not served by any registry): a URL built from a base URL, a path and encoded query parameters. */
package hu.sydator.commons.net;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PathUrl {

    private String mBaseUrl = "";
    private final String mPath;
    private final List<String[]> mQueryParams = new ArrayList<String[]>();

    public PathUrl(String path) {
        mPath = path == null ? "" : path;
    }

    public PathUrl setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    /** Parameters keep their order; a null value is sent empty. */
    public PathUrl addQueryParam(String name, String value) {
        mQueryParams.add(new String[]{name, value == null ? "" : value});
        return this;
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(mBaseUrl).append(mPath);
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        for (String[] param : mQueryParams) {
            url.append(separator).append(Uri.encode(param[0])).append('=').append(Uri.encode(param[1]));
            separator = '&';
        }
        return url.toString();
    }
}
