/*
 * Implements each of its nine CastSession callbacks with an empty body, so an instance ignores
 * every session event. A subclass can override only the callbacks it cares about instead of
 * writing all nine.
 */
package tv.accedo.nbcu.loud.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CastSessionManagerListenerImpl implements SessionManagerListener<CastSession> {

	public void onSessionEnded(CastSession session, int error) {}

	public void onSessionResumed(CastSession session, boolean wasSuspended) {}

	public void onSessionResumeFailed(CastSession session, int error) {}

	public void onSessionStarted(CastSession session, String sessionId) {}

	public void onSessionStartFailed(CastSession session, int error) {}

	public void onSessionStarting(CastSession session) {}

	public void onSessionEnding(CastSession session) {}

	public void onSessionResuming(CastSession session, String sessionId) {}

	public void onSessionSuspended(CastSession session, int reason) {}
}
