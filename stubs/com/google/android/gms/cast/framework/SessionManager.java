/* Stand-in for the Cast framework's SessionManager (Google Play services, not served for the support
 * library): startSession connects a session to the stand-in receiver and endCurrentSession ends it,
 * telling the registered listeners as the real one does. */
package com.google.android.gms.cast.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {

    private static final String TAG = "Cast";

    private final CastOptions mCastOptions;
    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mCurrentSession;

    SessionManager(CastOptions castOptions) {
        mCastOptions = castOptions;
    }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && sessionClass == CastSession.class && !mListeners.contains(listener)) {
            mListeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        mListeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return mCurrentSession;
    }

    /**
     * Connects a new session to the receiver, as picking a device in the cast dialog does. A
     * connected session is ended first.
     */
    public void startSession() {
        if (mCurrentSession != null) {
            endCurrentSession(true);
        }
        String sessionId = UUID.randomUUID().toString();
        CastSession session = new CastSession(sessionId);
        Log.i(TAG, "session " + sessionId + " starting, receiver " + mCastOptions.getReceiverApplicationId());
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionStarting(session);
        }
        mCurrentSession = session;
        session.setConnected(true);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = mCurrentSession;
        if (session == null) {
            return;
        }
        Log.i(TAG, "session " + session.getSessionId() + " ending");
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        mCurrentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
