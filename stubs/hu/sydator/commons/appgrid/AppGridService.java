/* Stand-in for hu.sydator.commons' AppGrid client (not served by any registry): talks HTTP (RestClient) to the AppGrid
 * server at a base URL, sending the app key in the X-Application-Key header:
 *   GET  {base}/status                      -> {"status":"ACTIVE"} or {"status":"MAINTENANCE"}
 *   GET  {base}/content/entry/{id}          -> the entry's JSON object
 *   GET  {base}/content/entries?ids={a},{b} -> {"entries":[entry a, entry b]} in the order asked
 *   POST {base}/application/log             <- {"level":"error","code":0,"message":"...","details":"..."}
 * Entries are kept in the app's cache directory (appgrid/) until cache().clear. */
package hu.sydator.commons.appgrid;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.LogLevel;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.Callback;

public class AppGridService {

    private static final String HEADER_APP_KEY = "X-Application-Key";
    private static final String CACHE_DIR = "appgrid";
    private static final int TIMEOUT_CONNECT = 10 * 1000;
    private static final int TIMEOUT_READ = 30 * 1000;

    private final String mBaseUrl;
    private final String mAppKey;

    public AppGridService(String baseUrl, String appKey) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        mAppKey = appKey;
    }

    public Async async() {
        return new Async();
    }

    public Cms cms() {
        return new Cms();
    }

    public Cache cache() {
        return new Cache();
    }

    public Logging logging() {
        return new Logging();
    }

    public class Async {

        /**
         * Asks for the status in the background. One of the callbacks is called on the main
         * thread: onStatus with the status, or onError when there is no answer, an error status
         * or an unknown value.
         */
        public void getApplicationStatus(Context context, final Callback<ApplicationStatus> onStatus, final Callback<AppGridException> onError) {
            client("status", RestClient.Method.GET).async().connect(new RestClient.OnResponseListener() {
                @Override
                public void onResponse(Response response) {
                    ApplicationStatus status;
                    try {
                        String value = new JSONObject(text(response)).getString("status");
                        status = new ApplicationStatus(ApplicationStatus.Status.valueOf(value.toUpperCase(Locale.US)));
                    } catch (AppGridException e) {
                        onError.execute(e);
                        return;
                    } catch (Exception e) {
                        onError.execute(new AppGridException("Unreadable application status", e));
                        return;
                    }
                    onStatus.execute(status);
                }
            });
        }
    }

    /** Blocking calls: never on the main thread. */
    public class Cms {

        public JSONObject getEntry(Context context, String id) throws AppGridException {
            File file = entryFile(context, id);
            String text = readFile(file);
            if (text == null) {
                text = text(client("content/entry/" + Uri.encode(id), RestClient.Method.GET).connect());
                writeFile(file, text);
            }
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                throw new AppGridException("Unreadable entry " + id, e);
            }
        }

        /** The entries in the order of the ids. */
        public JSONArray getEntries(Context context, List<String> ids) throws AppGridException {
            JSONArray entries = new JSONArray();
            for (String id : ids) {
                String text = readFile(entryFile(context, id));
                if (text == null) {
                    return fetchEntries(context, ids);
                }
                try {
                    entries.put(new JSONObject(text));
                } catch (JSONException e) {
                    return fetchEntries(context, ids);
                }
            }
            return entries;
        }

        private JSONArray fetchEntries(Context context, List<String> ids) throws AppGridException {
            StringBuilder list = new StringBuilder();
            for (String id : ids) {
                list.append(list.length() > 0 ? "," : "").append(Uri.encode(id));
            }
            try {
                JSONArray entries = new JSONObject(text(client("content/entries?ids=" + list, RestClient.Method.GET).connect()))
                        .getJSONArray("entries");
                for (int i = 0; i < entries.length() && i < ids.size(); i++) {
                    writeFile(entryFile(context, ids.get(i)), entries.getJSONObject(i).toString());
                }
                return entries;
            } catch (JSONException e) {
                throw new AppGridException("Unreadable entries " + ids, e);
            }
        }
    }

    public class Cache {

        /** Forgets every kept entry. */
        public void clear(Context context) {
            File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public class Logging {

        public void log(LogLevel level, int code, String message) {
            log(level, code, message, null);
        }

        /** Sent in the background; a failure is only logged by RestClient. */
        public void log(LogLevel level, int code, String message, String details) {
            try {
                JSONObject entry = new JSONObject()
                        .put("level", level.name())
                        .put("code", code)
                        .put("message", message);
                if (details != null) {
                    entry.put("details", details);
                }
                RestClient client = client("application/log", RestClient.Method.POST);
                client.addHeader("Content-Type", "application/json");
                client.setPayload(entry.toString());
                client.async().connect();
            } catch (JSONException e) {
                // only for non-finite numbers, which an int code never is
            }
        }
    }

    private RestClient client(String path, RestClient.Method method) {
        return new RestClient(mBaseUrl + "/" + path)
                .setMethod(method)
                .addHeader(HEADER_APP_KEY, mAppKey)
                .setTimeout(TIMEOUT_CONNECT, TIMEOUT_READ);
    }

    private static String text(Response response) throws AppGridException {
        if (response == null) {
            throw new AppGridException("No answer from AppGrid");
        }
        if (!response.isSuccess()) {
            throw new AppGridException("AppGrid answered " + response.getCode() + " for " + response.getUrl());
        }
        return response.getText();
    }

    private static File entryFile(Context context, String id) {
        return new File(new File(context.getCacheDir(), CACHE_DIR), "entry_" + Uri.encode(id));
    }

    private static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(bytes, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(File file, String text) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
