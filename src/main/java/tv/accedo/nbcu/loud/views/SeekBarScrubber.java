package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.SeekBar;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Seek bar whose progress runs on a 0 to 10000 scale in both directions. A single background
 * thread polls the player every 100 ms and posts the result to the UI thread.
 */
public class SeekBarScrubber extends SeekBar {

    private MediaController.MediaPlayerControl mediaPlayerControl;

    /**
     * A single thread runs the polling task and the flag-clearing task strictly in the order they
     * were submitted. A detach shuts it down, and the next draw after a new attach makes another.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Cleared on the executor thread, so the single-thread pool orders the write before any later
     * check of it; set again, with a new executor, before that executor's first task.
     */
    private boolean running = true;

    /**
     * Whether the polling task, which re-queues itself, has been started on the current executor.
     * Read and written on the UI thread only.
     */
    private boolean polling = false;

    /**
     * Listener to handle the change on the seek bar by the user
     */
    private final SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener();

    /**
     * Gets a percentage of the video progress and posts that value to the seek bar
     */
    private final UpdateRunnable updateRunnable = new UpdateRunnable();

    /**
     * Runnable that disables the seek bar
     */
    private final DisableRunnable disableRunnable = new DisableRunnable();

    /**
     * Runnable that updates the seek bar. Needed in order to run this from the UI thread
     */
    private final ProgressRunnable progressRunnable = new ProgressRunnable();

    /**
     * Progress in 0 - 10000 format to be sent to the seek bar
     */
    private float progress = 0;


    public SeekBarScrubber(Context context) {
        super(context);
    }

    public SeekBarScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarScrubber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set again on every draw, so this replaces any change listener set from outside.
        setOnSeekBarChangeListener(seekBarChangeListener);
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
            running = true;
            polling = false;
        }
        // Only the first draw starts the polling task; it goes on by re-queuing itself.
        if (!polling) {
            polling = true;
            executor.submit(updateRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!executor.isTerminated() && !executor.isShutdown()) {
            try {
                // Clears the flag on the executor thread itself. get() blocks until that has run,
                // so a queued polling task then sees running as false and does not re-queue.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        // shutdown lets queued tasks finish but rejects new ones.
        executor.shutdown();

        try {
            // Blocks the calling thread for up to 60 seconds. shutdownNow interrupts a poll that
            // is still sleeping.
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    private class SeekBarChangeListener implements OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (mediaPlayerControl == null) return;
            int totalVideoLength = mediaPlayerControl.getDuration();

            // A zero or negative duration means no seek. For example, progress 2500 on a 200000 ms
            // video seeks to 50000 ms.
            if (totalVideoLength > 0) {
                // Get the percentage of the seek bar in order to express how much video have to be skipped in milliseconds
                float newVideoProgress = totalVideoLength * (Integer.valueOf(seekBar.getProgress()).floatValue() / 10000f);
                // Set that millisecond position to the video player
                mediaPlayerControl.seekTo(Math.round(newVideoProgress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {

            if (mediaPlayerControl != null) {
                // For example, position 30000 of 120000 ms gives progress 2500.
                if (mediaPlayerControl.getDuration() > 0) {
                    // Get the percentage of the video time in milliseconds
                    float totalVideoLength = Integer.valueOf(mediaPlayerControl.getDuration()).floatValue();
                    float currentPosition = Integer.valueOf(mediaPlayerControl.getCurrentPosition()).floatValue();

                    // Translate the time to a number between 0 and 10000 in order to set that progress as the seek bar progress
                    progress = (currentPosition / totalVideoLength) * 10000;
                    // View changes must happen on the UI thread, so the value is handed over with
                    // post().
                    post(progressRunnable);
                } else {
                    // No valid video duration, so disable the seek bar
                    post(disableRunnable);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The task keeps the loop alive by re-queuing itself. It stops once running is false
            // or the executor is shut down.
            if (running && !executor.isShutdown() && !executor.isTerminated())
                executor.submit(updateRunnable);
        }
    }

    /**
     * Disables the seek bar
     */
    private class DisableRunnable implements Runnable {

        @Override
        public void run() {
            setEnabled(false);
        }
    }

    /**
     * Sets to the seek bar the value of the progress
     */
    private class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            setEnabled(true);
            // progress is written on the polling thread and rounded to the nearest whole step
            // here.
            setProgress(Math.round(progress));
        }
    }

    public void setMediaPlayerControl(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }
}
