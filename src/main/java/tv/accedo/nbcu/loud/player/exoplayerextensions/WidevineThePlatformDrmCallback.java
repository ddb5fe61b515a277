/*
 * Answers ExoPlayer's Widevine provisioning and license requests by calling remote servers over
 * HTTP. The constructor fixes a default license URL carrying the user's token, account id and
 * release pid, ending in an empty challenge parameter. A key request appends the encoded DRM
 * challenge to that URL, reads a JSON reply and returns its Base64-decoded license field as the
 * key response. Both kinds of request go through executePost, which reads a whole response into
 * memory.
 */
package tv.accedo.nbcu.loud.player.exoplayerextensions;

import android.annotation.TargetApi;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * A {@link MediaDrmCallback} for Widevine content.
 */
@TargetApi(18)
public class WidevineThePlatformDrmCallback implements MediaDrmCallback {

    private final HttpDataSource.Factory dataSourceFactory;
    private final String releasePid;
    private final String defaultUri;

    public WidevineThePlatformDrmCallback(String pid) {
        dataSourceFactory = new DefaultHttpDataSourceFactory(NBCULoudApp.getContext().getString(R.string.app_name));

        // Stays empty when the user lacks a valid subscription or when the lookup throws, since
        // the exception is swallowed; the URL is then built with an empty token.
        String token = "";
        try {
            if (GigyaHelper.isLoggedInWithValidSubscription())
                token = GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken();
        } catch (Exception e) {}

        releasePid = pid;
        // The URL ends with "&_widevineChallenge=" so that executeKeyRequest can append the
        // encoded challenge directly; the token and pid are inserted without URL encoding.
        defaultUri = AppGridConfigModule.appGridConfig().getOnlineLicenceURL() + "?form=json" +
                "&schema=1.0" +
                "&token="+ token +
                "&account=" + AppGridConfigModule.appGridConfig().getMPXAccedoAccountID() +
                "&_releasePid=" + pid +
                "&_widevineChallenge=";
    }

    public String getReleasePid() {
        return releasePid;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        // The provisioning data becomes a String in the platform default charset and is appended,
        // unencoded, after the server's default URL.
        String url = request.getDefaultUrl() + "&signedRequest=" +  new String(request.getData());
        return executePost(dataSourceFactory, url, new byte[0], null);
    }

    /**
     * Overload that takes a MIME type; it ignores the type and delegates to the two-argument form.
     */
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request, @Nullable String mimeType) throws Exception {
        return executeKeyRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = request.getLicenseServerUrl();
        // A license URL carried by the key request takes precedence; the default URL is used only
        // when that one is null or empty.
        if (TextUtils.isEmpty(url)) {
            url = defaultUri;
        }
        String license = null;
        byte[] requestBytes = Base64.encode(request.getData(), Base64.NO_WRAP);
        // NO_WRAP keeps the Base64 on one line, and URL encoding then escapes '+', '/' and '=' so
        // the challenge survives as a query value.
        String requestStr = URLEncoder.encode(new String(requestBytes, "utf-8"), "utf-8");
        // The widevine challenge is appended only to the default license URL
        url = (url.equals(defaultUri)) ? url + requestStr : url;

        byte[] getWidevineLicenceJson = executePost(dataSourceFactory, url, new byte[0], null);
        try {

            // The reply is read as {"getWidevineLicenseResponse":{"license":"<Base64>"}}; only the
            // license string is taken from it.
            JSONObject respobj = new JSONObject(new String(getWidevineLicenceJson));
            JSONObject respget = respobj.optJSONObject("getWidevineLicenseResponse");
            license = respget.optString("license");

        } catch (JSONException e) {
            e.printStackTrace();
            license = null;
        }

        // The license is decoded with NO_WRAP to match its one-line Base64 form, and the bytes are
        // returned unchanged as the key response.
        byte[] response = Base64.decode(license, Base64.NO_WRAP);

        return response;
    }

    private static byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url, byte[] httpBody,
                                      Map<String, String> requestProperties) throws IOException {
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if (requestProperties != null) {
            for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                dataSource.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
            }
        }
        // Position 0 with an unset length reads the whole body; gzip is allowed, and the given
        // body, which both callers pass empty, is attached to the request.
        DataSpec dataSpec = new DataSpec(Uri.parse(url), httpBody, 0, 0, C.LENGTH_UNSET,
                null, DataSpec.FLAG_ALLOW_GZIP);
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        // The finally block closes the stream even when reading fails, and closeQuietly keeps a
        // close error from replacing the read result or its exception.
        try {
            return Util.toByteArray(inputStream);
        } finally {
            Util.closeQuietly(inputStream);
        }
    }

}
