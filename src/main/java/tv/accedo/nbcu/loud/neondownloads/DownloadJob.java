/*
 * Downloads a media item's audio file and then its video file over HTTP, resuming each one from
 * the length already on disk with a Range header, then asks OfflineUtils for a DRM key and waits
 * up to about ten seconds for it. safeRun is the entry point: it fills in missing file sizes,
 * calls onRun for audio then video, and turns any Throwable into onFail and a false result. onRun
 * opens the connection and, based on the response code, restarts, resumes or retries the file;
 * startDownloadInternal copies the bytes to the file until the end of the stream or until the
 * volatile interrupted flag is set. updateProgress fires onProgress at most about every three
 * seconds. Socket, file and permission failures record an interruptReason, which shouldReRunOnFail
 * reads to decide on a retry.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadType;
import tv.accedo.nbcu.loud.neondownloads.model.Params;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;
import tv.accedo.nbcu.loud.player.exoplayerextensions.OnKeyRetrievedListener;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * <p>
 * A download job that fetches the audio and video files of a media item
 * (resuming partial files via HTTP range requests) and then retrieves its DRM key.
 */
public abstract class DownloadJob implements Serializable {

    /**
     * The elapsed time is cut to whole seconds and must be greater than this value, so reports
     * come at least 3 seconds apart.
     */
    private static final int DEFAULT_UPDATE_INTERVAL = 2; // in seconds
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final long serialVersionUID = 1949467484747496775L;
    /**
     * Transient, so a deserialized job returns null from getRunMode; the constructor is the only
     * place it is set.
     */
    private transient RunMode runMode;
    //media data to download
    private String audioDownloadUrl;
    private String audioSavePath;
    private String videoDownloadUrl;
    private String videoSavePath;
    private long audioFileSize;
    private long videoFileSize;
    //metadata about the download
    private transient long videoDownloadedBytes;
    private transient long audioDownloadedBytes;
    /**
     * Base64 text of the key bytes; it stays null until a key arrives, and safeRun's result
     * depends only on whether it is set.
     */
    private String drmKeyId;
    /**
     * Set when a transfer session ends: deviceTime is the local clock and serverTime is the
     * response Date header, which falls back to deviceTime when the header is missing or cannot be
     * parsed.
     */
    private long serverTime;
    private long deviceTime;
    private Long id;
    /**
     * Serialized and never cleared, so onStartRun fires at most once per job, across audio, video
     * and later runs.
     */
    private boolean onStartRunCalled;
    private transient volatile InterruptReason interruptReason;
    //cycle data
    private transient long sessionStartTimeNs;
    private transient long bytesSinceLastReport;
    private transient long sessionDownloadBytes;
    /**
     * Volatile so that an interrupte() call from another thread is seen by the read loop at its
     * next check.
     */
    private transient volatile boolean interrupted;
    private transient int currentRunCount;
    private transient DownloadType currentDownloadType = DownloadType.AUDIO;

    /**
     * A size of 0 from params means unknown; safeRun then looks it up from the URL.
     */
    protected DownloadJob(Params params) {
        this.runMode = params.getRunMode();
        this.videoDownloadUrl = params.getVideoDownloadUrl();
        this.videoSavePath = params.getVideoSavePath();
        this.audioDownloadUrl = params.getAudioDownloadUrl();
        this.audioSavePath = params.getAudioSavePath();
        this.videoFileSize = params.getVideoFileSize();
        this.audioFileSize = params.getAudioFileSize();
    }

    /**
     * <p>
     * Flags the job as interrupted; the download loop stops at the next read.
     * @see #interruptReason
     */
    protected final void interrupte() {
        // interruptReason is left as it is here; only the three failure handlers below set it.
        this.interrupted = true;
    }

    protected final boolean isInterrupted() {
        return interrupted;
    }

    /**
     * <p>
     * Downloads one of the media files, resuming from the bytes already saved on disk.
     *
     * @param downloadType whether the audio or the video file is downloaded
     */
    private void onRun(DownloadType downloadType) throws IOException {
        // Only paths starting with "http" are fetched; any other path returns once the file-size
        // check below has run.
        String path = downloadType == DownloadType.AUDIO ? getAudioDownloadUrl() : getVideoDownloadUrl();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        // Getting the already downloaded size; skip if the file is complete
        if (downloadType == DownloadType.AUDIO) {
            File file = new File(getAudioSavePath());
            if (file.exists()) {
                audioDownloadedBytes = file.length();
            } else {
                audioDownloadedBytes = 0;
            }
            // The skip needs a known size. Example: expected 5,000,000 bytes with a 5,000,000-byte
            // file returns at once, while an expected size of 0 always makes a new request.
            if (audioFileSize > 0 && audioFileSize == audioDownloadedBytes) {
                return;
            }
        } else {
            File file = new File(getVideoSavePath());
            if (file.exists()) {
                videoDownloadedBytes = file.length();
            } else {
                videoDownloadedBytes = 0;
            }
            if (videoFileSize > 0 && videoFileSize == videoDownloadedBytes) {
                return;
            }
        }
        if (path.startsWith("http")) {
            URL url = new URL(path);
            try {
                connection = (HttpURLConnection) url.openConnection();
                // Open-ended range starting at the current length, for example "bytes=1048576-"
                // for a 1 MiB partial file, or "bytes=0-" when there is no file.
                connection.setRequestProperty("Range", "bytes=" + (downloadType == DownloadType.AUDIO ? audioDownloadedBytes : videoDownloadedBytes) + "-");
                connection.connect();
                int responseCode = connection.getResponseCode();
                // A 416 (range not satisfiable) reply has no normal body, so the error stream is
                // used so that it can still be closed.
                inputStream = responseCode == 416 ? connection.getErrorStream() : connection.getInputStream();
                // Only 416 is handled: the partial file is deleted and onRun calls itself, which
                // then finds no file and sends "bytes=0-". Any other code returns with nothing
                // written.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    File file = new File(downloadType == DownloadType.AUDIO ? getAudioSavePath() : getVideoSavePath());
                    boolean handled = this.handlesOtherResponseCode(responseCode, file);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    connection.disconnect();
                    if (handled) {
                        onRun(downloadType);
                    }
                } else {
                    // A 200 reply means the server ignored the Range header and sent the whole
                    // file, so the count is zeroed; the file is then opened without append and
                    // overwritten from the first byte.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // full content returned, start over
                        if (downloadType == DownloadType.AUDIO) {
                            if (audioDownloadedBytes > 0) {
                                audioDownloadedBytes = 0;
                            }
                        } else {
                            if (videoDownloadedBytes > 0) {
                                videoDownloadedBytes = 0;
                            }
                        }
                    } else {
                        Log.d("DownloadJob", downloadType.name() + " Resumes downloading from bytes " + (downloadType == DownloadType.AUDIO ? audioDownloadedBytes : videoDownloadedBytes));
                    }
                    File file = new File(downloadType == DownloadType.AUDIO ? getAudioSavePath() : getVideoSavePath());
                    startDownloadInternal(connection, inputStream, file, downloadType);
                }
            } catch (SocketException e) {
                onSocketTimeout();
                throw new SocketException(e.getMessage());
            } catch (FileNotFoundException e) {
                if (ContextCompat.checkSelfPermission(NBCULoudApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    onPermissionRevoked();
                } else {
                    onFileError();
                }
                throw e;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private void startDownloadInternal(HttpURLConnection connection, InputStream inputStream, File file, DownloadType downloadType) throws IOException {
        // Fires only when bytes are about to flow, so a run where both files are already complete
        // never calls onStartRun.
        if (!onStartRunCalled) {
            onStartRun();
            onStartRunCalled = true;
        }
        this.bytesSinceLastReport = 0;
        this.sessionDownloadBytes = 0;
        this.sessionStartTimeNs = System.nanoTime();
        // A start time 3 seconds in the past (interval 2 + 1) makes updateProgress see 3 > 2 and
        // report at once, so listeners get an initial call before any bytes are read.
        updateProgress(sessionStartTimeNs - TimeUnit.SECONDS.toNanos(DEFAULT_UPDATE_INTERVAL + 1));
        long time = sessionStartTimeNs;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            // append when part of the file is already on disk
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, (downloadType == DownloadType.AUDIO ? audioDownloadedBytes : videoDownloadedBytes) > 0));
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len = bufferedInputStream.read(buffer, 0, buffer.length);
            // interrupted is checked after each read, so a buffer that was read but not written is
            // dropped; nothing is lost because the next run resumes from the file length.
            while (!interrupted && len != -1) {
                bufferedOutputStream.write(buffer, 0, len);
                this.bytesSinceLastReport += len;
                this.sessionDownloadBytes += len;
                if (downloadType == DownloadType.AUDIO) {
                    this.audioDownloadedBytes += len;
                } else {
                    this.videoDownloadedBytes += len;
                }
                // time moves forward only when a report was made, so the interval is measured from
                // the last report.
                Long store = updateProgress(time);
                if (store != null) {
                    time = store;
                }
                len = bufferedInputStream.read(buffer, 0, buffer.length);
            }
            if (interrupted) {
                Log.d("DownloadJob", downloadType.name() + " Download interrupted at bytes " + (downloadType == DownloadType.AUDIO ? audioDownloadedBytes : videoDownloadedBytes));
            } else {
                Log.d("DownloadJob", downloadType.name() + " Download file size " + file.length() + ", expected is " + (downloadType == DownloadType.AUDIO ? audioFileSize : videoFileSize));
            }
        } catch (SocketException e) {
            onSocketTimeout();
            throw new SocketException(e.getMessage());
        } catch (FileNotFoundException e) {
            if (ContextCompat.checkSelfPermission(NBCULoudApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                onPermissionRevoked();
            } else {
                onFileError();
            }
            throw e;
        } finally {
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            this.deviceTime = System.currentTimeMillis();
            this.serverTime = connection.getHeaderFieldDate("Date", deviceTime);
            connection.disconnect();
        }
    }

    /**
     * Returns true only for 416. It deletes the file and zeroes both counters, and onRun
     * recomputes the count from disk on its retry.
     */
    private boolean handlesOtherResponseCode(int code, File file) {
        if (code == 416) { //if range error
            if (file.exists()) {
                file.delete();
            }
            videoDownloadedBytes = 0;
            audioDownloadedBytes = 0;

            return true;
        }

        return false;
    }

    /**
     * Interrupts the running job, reason = SocketTimeout
     */
    private void onSocketTimeout() {
        interrupted = true;
        interruptReason = InterruptReason.SocketTimeout;
    }

    /**
     * Interrupts the running job when the storage permission is missing, reason = PermissionRevoked
     */
    private void onPermissionRevoked() {
        interrupted = true;
        interruptReason = InterruptReason.PermissionRevoked;
    }

    /**
     * Interrupts the running job on a file error, reason = FileError
     */
    private void onFileError() {
        interrupted = true;
        interruptReason = InterruptReason.FileError;
    }

    /**
     * Reports progress if more than the update interval has passed since {@code prev_time}.
     *
     * @return the new report time, or null if nothing was reported
     */
    private Long updateProgress(long prev_time) {
        long currenttime = System.nanoTime();
        // The elapsed time is truncated, so 2.9 s gives 2 and nothing is reported, while 3.0 s
        // gives 3 and a report is made.
        long seconds = TimeUnit.NANOSECONDS.toSeconds(currenttime - prev_time);
        if (seconds > DEFAULT_UPDATE_INTERVAL) {
            // elapsed is measured from the start of the session in nanoseconds; only
            // bytesSinceLastReport is reset after a report.
            onProgress(bytesSinceLastReport, sessionDownloadBytes, videoDownloadedBytes, audioDownloadedBytes, videoFileSize, audioFileSize, currenttime - sessionStartTimeNs);
            bytesSinceLastReport = 0;
            Log.d("DownloadJob", "downloading...." + prev_time);
            return currenttime;
        }
        return null;
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public String getAudioSavePath() {
        return audioSavePath;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    /**
     * <p>
     * Called periodically while downloading, reporting the progress.
     *
     * @param bytesDownladedSinceLast
     * @param sessionDownladedBytes
     * @param videoDownloadedTotalBytes
     * @param audioDownloadedTotalBytes
     * @param videoFileSize
     * @param audioFileSize
     * @param elapsed
     */
    protected abstract void onProgress(long bytesDownladedSinceLast, long sessionDownladedBytes,
                                       long videoDownloadedTotalBytes, long audioDownloadedTotalBytes,
                                       long videoFileSize, long audioFileSize, long elapsed);

    protected abstract void onStartRun();

    /**
     * Called with the throwable caught in {@link DownloadJob#safeRun(int)}.
     */
    protected abstract void onFail(Throwable t);

    protected abstract void onComplete();

    protected abstract void onPaused();

    protected abstract void onCanceled();

    protected abstract void onDeleted();

    protected abstract void onPending();

    /**
     * The runCount passed to the most recent safeRun.
     */
    protected int getCurrentRunCount() {
        return currentRunCount;
    }

    public Long getId() {
        return id;
    }

    /**
     * Must be called before safeRun, which uses this id to look up the stored download for the DRM
     * request.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getDrmKeyId() {
        return drmKeyId;
    }

    /**
     * Downloads audio and video, then waits up to ten seconds for the DRM key.
     *
     * @param runCount
     * @return true if a DRM key was obtained
     **/
    public final boolean safeRun(int runCount) {
        // The count is kept so that subclasses can read it through getCurrentRunCount during
        // callbacks.
        this.currentRunCount = runCount;
        try {
            // A size of 0 is looked up from the URL, so onRun's complete-file check and the
            // progress totals have a target.
            if (audioFileSize == 0L) {
                audioFileSize = OfflineUtils.getDownloadSize(getAudioDownloadUrl());
            }

            if (videoFileSize == 0L) {
                videoFileSize = OfflineUtils.getDownloadSize(getVideoDownloadUrl());
            }

            // Audio always runs before video, and an exception from audio means video never
            // starts. An interrupt does not throw, so video's onRun still connects, but its read
            // loop exits at once because interrupted stays true.
            onRun(DownloadType.AUDIO);
            onRun(DownloadType.VIDEO);

            // A one-element array so that the anonymous listener can set the flag, because a
            // captured local cannot be reassigned.
            final boolean[] drmResponse = {false};
            Log.d("DownloadJob", "Getting DRM Key");
            OfflineUtils.retrieveDrmKey(Medias.getDownloadByDownloadId(NBCULoudApp.getContext(), this.id), new OnKeyRetrievedListener() {
                @Override
                public void onKeyRetrieved(byte[] b) {
                    Log.d("DownloadJob", "DRM key obtained");
                    drmKeyId = Base64.encodeToString(b, Base64.DEFAULT);
                    drmResponse[0] = true;
                }

                @Override
                public void onError() {
                    Log.e("DownloadJob", "DRM key error");
                    drmResponse[0] = true;
                }
            });
            // Polls once a second up to ten times and stops early on a key or an error. Example: a
            // key that arrives at 2.5 s ends the wait after the third sleep.
            int i = 0;
            while (i < 10 && drmKeyId == null && !drmResponse[0]) {
                Thread.sleep(1000);
                i++;
            }

            Log.d("DownloadJob", "finish onRun (" + (interrupted ? "interrupted" : "normally") + ")");
            // True only when a key arrived, even if the download was interrupted; a key that
            // arrives after the wait still sets drmKeyId, but this call has already returned
            // false.
            return this.drmKeyId != null;
        } catch (Throwable e) {
            // SSL failures are recorded as SocketTimeout so that shouldReRunOnFail allows a retry;
            // other Throwables, including InterruptedException from the sleep, keep whatever
            // reason was recorded before.
            if (e instanceof SSLException) {
                onSocketTimeout();
            }
            onFail(e);
            Log.e("DownloadJob", " onRun did throw exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Retries only for SocketTimeout (socket and SSL errors) and FileError; a null reason, User or
     * PermissionRevoked give false.
     */
    public boolean shouldReRunOnFail() {
        if (interruptReason == null) return false;
        switch (interruptReason) {
            case User:
            case PermissionRevoked:
                return false;
            case SocketTimeout:
            case FileError:
                return true;
        }
        return false;
    }

    public InterruptReason getInterruptReason() {
        return interruptReason;
    }

    /**
     * The reasons recorded when a run stops early; shouldReRunOnFail maps each one to retry or no
     * retry.
     */
    public enum InterruptReason {
        User,
        SocketTimeout,
        PermissionRevoked,
        FileError
    }
}
