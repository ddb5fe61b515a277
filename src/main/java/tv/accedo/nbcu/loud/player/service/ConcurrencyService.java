/*
 * Keeps a server-side playback lock alive for an episode and releases it when playback ends. The
 * lock details arrive as cookies on the EpisodeModel: LockControl gives the heartbeat period and
 * the update and unlock base URLs, while LockId and LockEncr give the id, sequence token and
 * encrypted lock. initTimedIntervalConcurrencyUpdate must run first; it parses the cookies and
 * starts a Timer that sends an update each heartbeat, and each successful update replaces the
 * values used by later requests. Two failed updates in a row, or a call to stopConcurrencyUpdate,
 * cancel the timer and send an unlock. Each new request cancels the one before it, and state
 * shared with the timer thread is guarded by the service's monitor.
 */
package tv.accedo.nbcu.loud.player.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.DeviceIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public class ConcurrencyService extends ServiceBase implements Service.IConcurrencyService {

    private static final String CONCURRENCY_UNLOCK = "web/Concurrency/unlock";
    private static final String CONCURRENCY_UPDATE = "web/Concurrency/update";
    private static final String HEARTBEAT_SECONDS_PARAM = "heartbeatSeconds";
    private static final String UPDATE_URL_PARAM = "updateURL";
    private static final String UNLOCK_URL_PARAM = "unlockURL";
    private static final String ID_PARAM = "id";
    private static final String SEQUENCE_TOKEN_PARAM = "sequenceToken";
    private static final String ENCRYPTED_LOCK_PARAM = "_encryptedLock";
    /**
     * Converts heartbeatSeconds to the milliseconds Timer expects; for example, 30 becomes a 30000
     * ms period.
     */
    private static final int HEARTBEAT_MESURE = 1000;
    /**
     * Number of consecutive failed updates tolerated before the lock is given up; any success
     * resets the count.
     */
    private static final int CONCURRENCY_MAX_FAILED_UPDATES = 2;
    private static String LOCK_CTRL_KEY = "LockControl";
    private static String LOCK_ENCR_LEY = "LockEncr";
    private static String LOCK_ID_KEY = "LockId";

    private List<String> cookies;
    private String lockCtrlValue;
    private String lockEncrValue;
    private String lockIdValue;
    private String lockSeqValue;
    private String updateBaseUrl;
    private String unlockBaseUrl;
    private String updateSeqValue;
    private String updateIdValue;
    private String updateEncrValue;
    private int concurrencyHeartbeatInterval;
    private Timer concurrencyTimer;
    private int concurrencyFailedUpdates;
    private ConcurrencyRequest concurrencyRequest;

    // Parses a cookie value of the form key1=value1&key2=value2 (optionally quoted) and returns the value for key
    private String getValueFromCookieKey(String cookiesParam, String key) {
        if (cookiesParam != null) {
            // When quotes are present, the text between the first pair is used; for example,
            // LockControl="heartbeatSeconds=30&updateURL=u" yields
            // heartbeatSeconds=30&updateURL=u, where the key heartbeatSeconds gives "30".
            String newParam = cookiesParam.split("\"").length > 1 ? cookiesParam.split("\"")[1] : cookiesParam;
            String[] cookieArray = newParam.split("&");
            Map<String, String> params = new HashMap<>();
            if (cookieArray.length > 1) {
                for (String param : cookieArray) {
                    String[] str = param.split("=", 2);
                    if (str.length > 1) {
                        // The limit keeps every '=' after the first in the value, e.g. "k=a=b==" gives "a=b==".
                        params.put(str[0], str[1]);
                    }
                }
                // Yields null when the key is absent.
                return params.get(key);
            } else {
                // With no '&', the whole part is returned whatever the key; for example, an
                // unquoted LockId=abc gives "LockId=abc".
                return cookieArray[0];
            }
        }
        return null;
    }

    public EpisodeModel getParamsFormCookies(EpisodeModel _episodeModel) {
        // Without cookies nothing is updated, so values parsed from an earlier episode stay in
        // place.
        if(_episodeModel.getCookies() != null) {
            cookies = _episodeModel.getCookies();
            for (String currentCookie : cookies) {
                if (currentCookie.startsWith(LOCK_CTRL_KEY)) {
                    // A LockControl cookie without a numeric heartbeatSeconds makes
                    // Integer.valueOf throw.
                    concurrencyHeartbeatInterval = Integer.valueOf(getValueFromCookieKey(currentCookie, HEARTBEAT_SECONDS_PARAM));
                    updateBaseUrl = getValueFromCookieKey(currentCookie, UPDATE_URL_PARAM);
                    unlockBaseUrl = getValueFromCookieKey(currentCookie, UNLOCK_URL_PARAM);
                    lockCtrlValue = currentCookie;
                } else if (currentCookie.startsWith(LOCK_ENCR_LEY)) {
                    // The LockEncr and LockId cookies are stored whole and parsed only when a
                    // request is built in addParams.
                    lockEncrValue = currentCookie;
                } else if (currentCookie.startsWith(LOCK_ID_KEY)) {
                    lockIdValue = currentCookie;
                }
            }
            return _episodeModel;
        }else{
            return _episodeModel;
        }
    }

    @Override
    public synchronized void stopConcurrencyUpdate(final Context context, final OnConcurrencyRequestListener concurrencyRequestListener) {

        // With a null context the call returns early, leaving the timer running and sending no
        // unlock.
        if (context == null) {
            return;
        }

        if (concurrencyTimer != null) {
            concurrencyTimer.cancel();
            concurrencyTimer = null;
        }

        // No unlock is sent if no LockControl cookie supplied an unlock URL.
        if (unlockBaseUrl != null) {

            // A '/' is inserted only when the base lacks one, so "u" and "u/" both give
            // u/web/Concurrency/unlock.
            String str = unlockBaseUrl.endsWith("/") ? "" : "/";

            PathUrl pathUrl = createConcurrencyPathUrl(unlockBaseUrl + str + CONCURRENCY_UNLOCK);
            PathUrl path = addParams(context, pathUrl);
            excecuteConcurrencyRequest(context, path, concurrencyRequestListener);
        }
    }

    private synchronized void excecuteConcurrencyRequest(Context context, PathUrl path, OnConcurrencyRequestListener concurrencyRequestListener) {
        // Cancelling a request that is still running stops its listener from being called, so an
        // unlock replaces a pending update and that update's result is never counted.
        if (concurrencyRequest != null) {
            concurrencyRequest.cancel(true);
        }
        // Without a listener the result is ignored; stopConcurrencyUpdate passes null when
        // repeated failures trigger it.
        if (concurrencyRequestListener == null) {
            concurrencyRequest = new ConcurrencyRequest(context);

        } else {
            concurrencyRequest = new ConcurrencyRequest(context, concurrencyRequestListener);

        }
        concurrencyRequest.execute(path);
    }

    private PathUrl addParams(Context context, PathUrl pathUrl) {
        pathUrl.addQueryParam("_clientId", DeviceIdentifier.getDeviceId(context));
        // Values from the last update reply take precedence; before any reply, the id and sequence
        // token come from the LockId cookie and the encrypted lock from the LockEncr cookie.
        pathUrl.addQueryParam("_id", updateIdValue == null ? getValueFromCookieKey(lockIdValue, ID_PARAM) : updateIdValue);
        pathUrl.addQueryParam("_sequenceToken", updateSeqValue == null ? getValueFromCookieKey(lockIdValue, SEQUENCE_TOKEN_PARAM) : updateSeqValue);
        pathUrl.addQueryParam("_encryptedLock", updateEncrValue == null ? getValueFromCookieKey(lockEncrValue, ENCRYPTED_LOCK_PARAM) : updateEncrValue);
        pathUrl.addQueryParam("schema", "1.0");
        pathUrl.addQueryParam("form", "json");
        return pathUrl;
    }

    @Override
    public synchronized void initTimedIntervalConcurrencyUpdate(final Context context, EpisodeModel episodeModel) {
        // Cookie parsing must come before scheduling, because the period and the update URL come
        // from it.
        getParamsFormCookies(episodeModel);
        TimerTask concurrencyTimerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (ConcurrencyService.this) {
                // Checked under the monitor, so a tick that runs after stopConcurrencyUpdate has
                // nulled the timer sends nothing.
                if (concurrencyTimer != null) {

                    String str = updateBaseUrl.endsWith("/") ? "" : "/";

                    PathUrl pathUrl = createConcurrencyPathUrl(updateBaseUrl + str + CONCURRENCY_UPDATE);
                    PathUrl path = addParams(context, pathUrl);
                    excecuteConcurrencyRequest(context, path, new OnConcurrencyRequestListener() {
                        @Override
                        public void concurrencyRequestFinished(Boolean response) {
                            // Runs on the main thread from onPostExecute; for example, fail then
                            // fail stops the updates and unlocks, while fail, success, fail keeps
                            // going because the success resets the count.
                            if (!response) {
                                concurrencyFailedUpdates++;
                                if (concurrencyFailedUpdates >= CONCURRENCY_MAX_FAILED_UPDATES) {
                                    stopConcurrencyUpdate(context, null);
                                }
                            } else {
                                concurrencyFailedUpdates = 0;
                            }

                        }
                    });
                }
                }
            }

            @Override
            public boolean cancel() {
                if (concurrencyRequest != null) {
                    concurrencyRequest.cancel(true);
                }
                return super.cancel();
            }
        };

        // The failure count restarts with each new run of updates.
        concurrencyFailedUpdates = 0;
        concurrencyTimer = new Timer();
        // A delay of 0 sends the first update at once, then one per heartbeat; Timer rejects a
        // non-positive period, such as the 0 left when no LockControl cookie set the interval.
        concurrencyTimer.schedule(concurrencyTimerTask, 0, concurrencyHeartbeatInterval * HEARTBEAT_MESURE);
    }

    /**
     * Sends one concurrency request off the main thread and yields true only for a successful
     * response.
     */
    private class ConcurrencyRequest extends AsyncTask<PathUrl, Void, Boolean> {

        private OnConcurrencyRequestListener concurrencyRequestListener;
        private Context context;

        public ConcurrencyRequest(Context context) {
            this.context = context;
        }

        public ConcurrencyRequest(Context context, OnConcurrencyRequestListener concurrencyRequestListener) {
            this.context = context;
            this.concurrencyRequestListener = concurrencyRequestListener;
        }

        @Override
        protected Boolean doInBackground(PathUrl... params) {
            Boolean result;
            try {
                RestClient client = createRestClient(params[0]);
                client.addHeader("Content-Type", "application/json");
                Response response = client.connect();
                Log.i("ConcurrencyService", response == null ? "null" : response.getText() + " ");
                // Only update replies are parsed; an unlock reply counts as success on its HTTP
                // status alone.
                if (params[0].toString().contains(CONCURRENCY_UPDATE) && response != null && response.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(response.getText());
                    if (jsonObject.has("updateResponse") && jsonObject.getJSONObject("updateResponse") != null) {
                        // Stored under the service's monitor because the timer thread reads these
                        // fields in addParams.
                        synchronized (ConcurrencyService.this) {
                            updateEncrValue = jsonObject.getJSONObject("updateResponse").getString("encryptedLock");
                            updateSeqValue = jsonObject.getJSONObject("updateResponse").getString("sequenceToken");
                            updateIdValue = jsonObject.getJSONObject("updateResponse").getString("id");
                        }
                    } else {
                        L.e("No updateResponse in response json object");
                        // A successful update reply without updateResponse still counts as a
                        // failure.
                        return false;
                    }
                }
                result = response != null && response.isSuccess();

            } catch (Exception e) {
                Log.e("ConcurrencyService", e.toString(), e);
                // Any exception, including a field missing from updateResponse, yields false.
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // Runs on the main thread; a cancelled request never gets here, so its listener is not
            // called.
            if (concurrencyRequestListener != null) {
                concurrencyRequestListener.concurrencyRequestFinished(response);
            }
        }
    }
}
