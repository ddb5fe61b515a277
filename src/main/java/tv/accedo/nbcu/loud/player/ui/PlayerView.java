/*
 * Stacks a plain surface view, a centred buffering spinner, a centred error text and a bottom
 * control bar inside a black frame. setPlayer moves one shared event listener from the old player
 * to the new one and hands the player on to the controls. After that, state changes toggle the
 * spinner, clear any error and refresh the controls, while a player error shows its message. The
 * view consumes every touch, and each finished tap flips the controls between shown and hidden.
 */
package tv.accedo.nbcu.loud.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * The app's video view (R.id.video_frame in the player layouts). It holds the surface the video
 * would be drawn on (getVideoSurfaceView, which Mux watches), a buffering spinner, the last error
 * and the controls (getController). A tap shows or hides the controls. Its children are built in
 * code; the view draws no video itself.
 */
public class PlayerView extends FrameLayout {

    /**
     * Told when the user turns closed captions on or off with the CC toggle.
     */
    public interface CCCallback {
        void onCCon();

        void onCCoff();
    }

    private final View mVideoSurfaceView;
    private final ProgressBar mBufferingView;
    private final TextView mErrorView;
    private final PlayerControlView mController;
    private Player mPlayer;

    /**
     * One listener object is shared across players, so setPlayer removes exactly the listener it
     * added.
     */
    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Any state other than idle clears a shown error; a player that failed stays idle and
            // keeps its message on screen.
            if (playbackState != Player.STATE_IDLE) {
                mErrorView.setVisibility(GONE);
            }
            updateState();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only the message is shown; a null message leaves the text empty.
            mErrorView.setText(error.getMessage());
            mErrorView.setVisibility(VISIBLE);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mVideoSurfaceView = new View(context);
        // Added first, so it sits under every other child in drawing order.
        addView(mVideoSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBufferingView = new ProgressBar(context);
        mBufferingView.setIndeterminate(true);
        mBufferingView.setVisibility(GONE);
        addView(mBufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorView = new TextView(context);
        mErrorView.setTextColor(Color.WHITE);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mController = new PlayerControlView(context);
        // Added last, so the controls draw above the spinner and the error text.
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(Player player) {
        // Setting the same player again does nothing, which keeps its listener from being added
        // twice.
        if (mPlayer == player) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.removeListener(mPlayerListener);
        }
        mPlayer = player;
        if (mPlayer != null) {
            mPlayer.addListener(mPlayerListener);
        }
        // An error from the previous player does not carry over to the new one.
        mErrorView.setVisibility(GONE);
        // The controls get the new player before updateState, so the update it triggers reads that
        // player.
        mController.setPlayer(player);
        updateState();
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public View getVideoSurfaceView() {
        return mVideoSurfaceView;
    }

    public PlayerControlView getController() {
        return mController;
    }

    public void setShowCloseButton(boolean show) {
        mController.setShowCloseButton(show);
    }

    public void setSubtitlesEnabled(boolean enabled) {
        mController.setSubtitlesEnabled(enabled);
    }

    public void addCcCallback(CCCallback callback) {
        mController.addCcCallback(callback);
    }

    public void showController() {
        mController.show();
    }

    public void hideController() {
        mController.hide();
    }

    public boolean isControllerVisible() {
        return mController.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any gesture that ends with the finger lifted toggles the controls once; cancelled
        // gestures do not.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (isControllerVisible()) {
                hideController();
            } else {
                showController();
            }
        }
        // Returning true claims the gesture from ACTION_DOWN onward, which is needed to receive
        // its ACTION_UP.
        return true;
    }

    private void updateState() {
        // The spinner shows only while a player is buffering; with no player it stays hidden.
        mBufferingView.setVisibility(mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_BUFFERING ? VISIBLE : GONE);
        mController.update();
    }
}
