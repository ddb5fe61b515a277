/*
 * Builds a horizontal control bar in code: a play/pause button, a time text that takes the free
 * width, a CC text toggle and a close button. update reads the player's state into the icon and
 * the "position / duration" text, then reposts itself every second while the player plays and the
 * bar is visible. The bar does not listen to the player itself, so the owning PlayerView must call
 * update when the state changes, and show or hide starts or stops the refresh loop. A tap on CC
 * flips a local flag and tells each registered callback.
 */
package tv.accedo.nbcu.loud.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls PlayerView shows over the video: play/pause, position and duration, the closed
 * caption toggle (shown once a CC callback is added) and the close button (shown on request). The
 * children are built in code. While the player plays, the time is refreshed every second.
 */
public class PlayerControlView extends LinearLayout {

    /**
     * One second between refreshes, which matches the whole-second resolution of formatTime.
     */
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final ImageButton mPlayPauseButton;
    private final TextView mTimeView;
    private final TextView mCcButton;
    private final ImageButton mCloseButton;
    /**
     * Each registered callback hears every toggle, in the order it was added; a callback added
     * twice hears each toggle twice.
     */
    private final List<PlayerView.CCCallback> mCcCallbacks = new ArrayList<>();
    private Player mPlayer;
    private boolean mSubtitlesEnabled;

    /**
     * Posted on the view's handler by update, which always removes it before reposting it, so at
     * most one refresh is pending at a time.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public PlayerControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black, with alpha 0x99, behind the controls.
        setBackgroundColor(0x99000000);

        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a player, a tap does nothing.
                if (mPlayer == null) {
                    return;
                }
                // At the end, play starts again from the beginning.
                if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
                    mPlayer.seekTo(0);
                    mPlayer.setPlayWhenReady(true);
                } else {
                    // Flips play-when-ready. The icon changes only when the owner's player
                    // listener calls update.
                    mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
                }
            }
        });
        addView(mPlayPauseButton);

        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        // Width 0 with weight 1 makes the time text take all the space the buttons leave, which
        // pushes CC and close to the right edge.
        addView(mTimeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCcButton = new TextView(context);
        mCcButton.setText("CC");
        mCcButton.setTextColor(Color.WHITE);
        mCcButton.setPadding(24, 0, 24, 0);
        // Hidden until addCcCallback runs, so the toggle never appears without a callback to tell.
        mCcButton.setVisibility(GONE);
        mCcButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips first, so each callback below sees the new value: on goes to
                // onCCon and off goes to onCCoff.
                setSubtitlesEnabled(!mSubtitlesEnabled);
                for (PlayerView.CCCallback callback : mCcCallbacks) {
                    if (mSubtitlesEnabled) {
                        callback.onCCon();
                    } else {
                        callback.onCCoff();
                    }
                }
            }
        });
        addView(mCcButton);

        mCloseButton = new ImageButton(context);
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden until setShowCloseButton(true) is called; its click handler comes from
        // setCloseButtonListener.
        mCloseButton.setVisibility(GONE);
        addView(mCloseButton);
    }

    public void setCloseButtonListener(OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    void setShowCloseButton(boolean show) {
        mCloseButton.setVisibility(show ? VISIBLE : GONE);
    }

    void setPlayer(Player player) {
        // Stores the player without listening to it, which is why PlayerView calls update when the
        // player's state changes.
        mPlayer = player;
        update();
    }

    /**
     * Sets the toggle's state without calling the CC callbacks.
     */
    void setSubtitlesEnabled(boolean enabled) {
        mSubtitlesEnabled = enabled;
        // Full opacity when on and half when off; the opacity is the toggle's only visible sign of
        // its state.
        mCcButton.setAlpha(enabled ? 1f : 0.5f);
    }

    void addCcCallback(PlayerView.CCCallback callback) {
        mCcCallbacks.add(callback);
        // Each added callback makes the toggle visible, and nothing in this class hides it again.
        mCcButton.setVisibility(VISIBLE);
    }

    void show() {
        // Refreshing on show restarts the one-second loop that hide stopped.
        setVisibility(VISIBLE);
        update();
    }

    void hide() {
        setVisibility(GONE);
        // Stops the refresh loop, so a hidden bar does no periodic work.
        removeCallbacks(mUpdateRunnable);
    }

    /**
     * Shows the player's play state, position and duration, and schedules the next refresh while
     * it plays and the controls are shown.
     */
    void update() {
        // Dropping any pending refresh first keeps to a single loop, even when update is called
        // from several places.
        removeCallbacks(mUpdateRunnable);
        if (mPlayer == null) {
            mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
            mTimeView.setText("");
            return;
        }
        int state = mPlayer.getPlaybackState();
        // Counts as playing only when play is requested and the player is neither idle nor ended;
        // buffering with play requested still shows the pause icon.
        boolean playing = mPlayer.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        mPlayPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        long duration = mPlayer.getDuration();
        // For example, a position of 65000 ms and a duration of 2700000 ms give "01:05 / 45:00",
        // and an unknown duration (C.TIME_UNSET) shows "--:--".
        mTimeView.setText(formatTime(mPlayer.getCurrentPosition()) + " / " + (duration == C.TIME_UNSET ? "--:--" : formatTime(duration)));
        // No further refresh is scheduled while paused or hidden; the next one comes from the
        // player listener or from show.
        if (playing && getVisibility() == VISIBLE) {
            postDelayed(mUpdateRunnable, UPDATE_INTERVAL_MS);
        }
    }

    private static String formatTime(long ms) {
        // Integer division drops the milliseconds, so 1999 ms shows as one second.
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
