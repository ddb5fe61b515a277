/* Stand-in for hu.sydator.commons' REST client (not served by any registry): real HTTP over HttpURLConnection —
 * method, headers, body, timeouts, gzip, verbose logging, an optional disk cache for GETs that allow it, a blocking
 * connect() and async().connect(listener) answering on the main thread. */
package hu.sydator.commons.net.restclient;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import hu.sydator.commons.threading.CancellableAsyncTask;

public class RestClient {

    private static final String TAG = "RestClient";
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    public enum Method {
        GET, POST
    }

    public enum Encoding {
        NONE, GZIP
    }

    public enum LogLevel {
        NONE, VERBOSE
    }

    public interface OnResponseListener {
        /**
         * @param response the answer, whatever its status; null when no answer came (no
         *                 connection, timeout, unreadable URL)
         */
        void onResponse(Response response);
    }

    private final String mUrl;
    private final File mCacheDir;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private Method mMethod = Method.GET;
    private String mPayload;
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 30000;
    private Encoding mEncoding = Encoding.NONE;
    private LogLevel mLogLevel = LogLevel.NONE;
    private OnResponseListener mOnResponseListener;

    public RestClient(String url) {
        this(url, null);
    }

    /**
     * @param cacheDir where GET answers are kept; a request whose Cache-Control header carries
     *                 max-age=N is answered from there while the kept answer is younger than N s
     */
    public RestClient(String url, File cacheDir) {
        mUrl = url;
        mCacheDir = cacheDir;
    }

    public RestClient setMethod(Method method) {
        mMethod = method;
        return this;
    }

    public RestClient addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    /** The request body, sent as UTF-8 with POST. */
    public RestClient setPayload(String payload) {
        mPayload = payload;
        return this;
    }

    /** Both in milliseconds. */
    public RestClient setTimeout(int connectTimeout, int readTimeout) {
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
        return this;
    }

    public RestClient setEncoding(Encoding encoding) {
        mEncoding = encoding;
        return this;
    }

    public RestClient setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
        return this;
    }

    /** Told of every answer of the blocking connect(). */
    public RestClient setOnResponseListener(OnResponseListener onResponseListener) {
        mOnResponseListener = onResponseListener;
        return this;
    }

    /**
     * Sends the request on the calling thread (never the main one) and returns the answer, or
     * null when none came.
     */
    public Response connect() {
        Response response = perform();
        if (mOnResponseListener != null) {
            mOnResponseListener.onResponse(response);
        }
        return response;
    }

    public Async async() {
        return new Async();
    }

    public class Async {

        /** Sends the request in the background; the answer is not looked at. */
        public CancellableAsyncTask<Void, Void, Pair<Response, Void>> connect() {
            return connect(null);
        }

        /**
         * Sends the request in the background; the listener gets the answer (or null) on the
         * main thread, unless the returned task was cancelled first.
         */
        public CancellableAsyncTask<Void, Void, Pair<Response, Void>> connect(final OnResponseListener listener) {
            CancellableAsyncTask<Void, Void, Pair<Response, Void>> task = new CancellableAsyncTask<Void, Void, Pair<Response, Void>>() {
                @Override
                protected Pair<Response, Void> doInBackground(Void... params) {
                    return new Pair<Response, Void>(perform(), null);
                }

                @Override
                protected void onPostExecute(Pair<Response, Void> result) {
                    if (listener != null) {
                        listener.onResponse(result.first);
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return task;
        }
    }

    private Response perform() {
        File cacheFile = null;
        if (mCacheDir != null && mMethod == Method.GET) {
            String cacheControl = mHeaders.get("Cache-Control");
            Matcher matcher = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
            if (matcher.find()) {
                cacheFile = new File(mCacheDir, cacheKey(mUrl));
                if (System.currentTimeMillis() - cacheFile.lastModified() < Long.parseLong(matcher.group(1)) * 1000) {
                    Response cached = readCache(cacheFile);
                    if (cached != null) {
                        log("cached " + mUrl + " -> " + cached.getCode());
                        return cached;
                    }
                }
            }
        }
        try {
            log(mMethod + " " + mUrl + " " + mHeaders + (mPayload != null ? " " + mPayload : ""));
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mMethod.name());
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mEncoding == Encoding.GZIP) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (mMethod == Method.POST && mPayload != null) {
                byte[] body = mPayload.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            Response response = new Response(mUrl, code, connection.getHeaderFields(), readAll(in));
            log(mUrl + " -> " + code + " " + response.getText());
            if (cacheFile != null && response.isSuccess()) {
                writeCache(cacheFile, response);
            }
            return response;
        } catch (Exception e) {
            Log.w(TAG, mMethod + " " + mUrl + " failed: " + e);
            return null;
        }
    }

    private void log(String message) {
        if (mLogLevel == LogLevel.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }

    private static String cacheKey(String url) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    private static Response readCache(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            String url = in.readUTF();
            int code = in.readInt();
            Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
            for (int i = in.readInt(); i > 0; i--) {
                String name = in.readUTF();
                List<String> values = new ArrayList<String>();
                for (int j = in.readInt(); j > 0; j--) {
                    values.add(in.readUTF());
                }
                headers.put(name, values);
            }
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new Response(url, code, headers, body);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized void writeCache(File file, Response response) {
        File part = new File(file.getPath() + ".part");
        DataOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new DataOutputStream(new FileOutputStream(part));
            out.writeUTF(response.getUrl());
            out.writeInt(response.getCode());
            out.writeInt(response.getHeaders().size());
            for (Map.Entry<String, List<String>> header : response.getHeaders().entrySet()) {
                out.writeUTF(header.getKey());
                out.writeInt(header.getValue().size());
                for (String value : header.getValue()) {
                    out.writeUTF(value);
                }
            }
            out.writeInt(response.getRawResponse().length);
            out.write(response.getRawResponse());
            out.close();
            out = null;
            part.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, "could not cache " + response.getUrl(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            part.delete();
        }
    }
}
