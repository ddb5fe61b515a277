/*
 * Builds its whole screen in code, a centred title above a play/pause button, and keeps no session
 * of its own: each click and each refresh look up the current cast session afresh. updateViews is
 * the one place that reads the receiver's media and player state. It runs on resume, right after a
 * click, and again when the play or pause request completes, and it finishes the activity whenever
 * there is no media to show.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Expanded cast controller, opened from the cast notification and the mini controller (see
 * CastOptionsProvider): the title of the media playing on the receiver and a play/pause button.
 * The screen closes when no session is playing anything.
 */
public class CastExpandedControllerActivity extends AppCompatActivity {

    private TextView mTitle;
    private ImageButton mPlayPause;
    /**
     * Redraws once the receiver has answered, since the player state read right after the click
     * can still be the one from before the request.
     */
    private final ResultCallback<RemoteMediaClient.MediaChannelResult> mUpdateOnResult =
            new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult result) {
                    updateViews();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mPlayPause = new ImageButton(this);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteMediaClient client = getRemoteMediaClient();
                if (client == null) {
                    finish();
                    return;
                }
                // Any state other than playing, such as paused, buffering or idle, sends play.
                if (client.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                    client.pause().setResultCallback(mUpdateOnResult);
                } else {
                    client.play().setResultCallback(mUpdateOnResult);
                }
                updateViews();
            }
        });
        root.addView(mTitle);
        root.addView(mPlayPause);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
    }

    private RemoteMediaClient getRemoteMediaClient() {
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        // With no current session this returns null, which both the click handler and updateViews
        // treat as nothing to control.
        return session != null ? session.getRemoteMediaClient() : null;
    }

    /**
     * The title comes from the "title" of the media's custom data, or else the content id.
     */
    private void updateViews() {
        RemoteMediaClient client = getRemoteMediaClient();
        MediaInfo mediaInfo = client != null ? client.getMediaInfo() : null;
        // Covers both no session and a session with no loaded media; past this check, client is
        // known to be non-null for the icon below.
        if (mediaInfo == null) {
            finish();
            return;
        }
        String title = mediaInfo.getContentId();
        if (mediaInfo.getCustomData() != null) {
            // When the custom data has no "title" key, optString returns the content id that title
            // already holds.
            title = mediaInfo.getCustomData().optString("title", title);
        }
        mTitle.setText(title);
        mPlayPause.setImageResource(client.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
