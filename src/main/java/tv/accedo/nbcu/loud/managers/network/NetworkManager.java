/*
 * Polls the device's active network through ConnectivityManager and tells weakly held listeners
 * when the connected state flips. A lazily created singleton runs the first check on a new thread.
 * Each check stores the polled state, posts a notification to the main looper only when that state
 * changed, then schedules the next check on handler. The object's monitor guards connected,
 * runnable and the start and stop flags, so checks, start, stop and the batch notification never
 * overlap.
 */
package tv.accedo.nbcu.loud.managers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;

public class NetworkManager {

    /**
     * Values of connected; it stays UKNOWN until the first poll, so a listener added before then
     * gets connectionCheckInProgress.
     */
    private static final int NETWORK_CONNECTION_YES = 1;
    private static final int NETWORK_CONNECTION_NO = -1;
    private static final int NETWORK_CONNECTION_UKNOWN = 0;

    public static final int MONITOR_RATE_WHEN_CONNECTED_MS = 5000;
    public static final int MONITOR_RATE_WHEN_DISCONNECTED_MS = 1000;

    private static NetworkManager sharedNetworkManager;

    /**
     * Built with no Looper argument, so it binds to the looper of whichever thread first calls
     * sharedNetworkConnectivity; that thread must have a Looper, and every check after the first
     * runs there.
     */
    private final Handler handler = new Handler();
    private final Handler handlerMain = new Handler(Looper.getMainLooper());

    /**
     * The check currently queued on handler; a queued check runs only while it is still this
     * value.
     */
    private Runnable runnable = null;
    private boolean stopRequested = false;
    private boolean monitorStarted = false;
    private int connected = NETWORK_CONNECTION_UKNOWN; /* 0: unknown, 1: yes, -1: no */

    private final List<WeakReference<OnNetworkListener>> networkMonitorListeners = Collections.synchronizedList(new ArrayList<WeakReference<OnNetworkListener>>());
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private NetworkManager() {}

    public static synchronized NetworkManager sharedNetworkConnectivity() {
        if(sharedNetworkManager == null) {
            sharedNetworkManager = new NetworkManager();

        }
        return sharedNetworkManager;
    }

    public void configure(Context context) {
    }

    /**
     * Returns true both when it starts the monitor and when one is already running. The first
     * check takes this object's monitor too, so it begins only after this method returns.
     */
    public synchronized boolean startNetworkMonitor() {
        if(monitorStarted) {
            // Monitor already started
            return true;
        }
        // Cleared here so that a restart after stopNetworkMonitor does not have its first check
        // exit at once.
        stopRequested = false;
        monitorStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doCheckConnection();
            }
        }, "Hayu Network Manager").start();
        return true;
    }

    public synchronized void stopNetworkMonitor() {
        // The pending check is removed, and a check already dequeued skips once it is no longer
        // the current runnable.
        stopRequested = true;
        monitorStarted = false;
        if(runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * Reports the current state to the new listener right away, on the caller's thread; adding the
     * same listener twice leaves two entries, and both get notified.
     */
    public void addNetworkMonitorListener(OnNetworkListener listener) {
        networkMonitorListeners.add(new WeakReference<OnNetworkListener>(listener));
        notifyNetworkMonitorListener(listener);
    }

    /**
     * Removes every entry that refers to listener and returns whether any matched; passing null
     * removes the entries whose listeners were already collected.
     */
    public boolean removeNetworkMonitorListener(OnNetworkListener listener) {
        Lock writeLock = lock.writeLock();
        writeLock.lock(); // lock before removing
        boolean removed = false;
        // the list holds weak references, so match on the referenced listener
        synchronized (networkMonitorListeners) {
            Iterator<WeakReference<OnNetworkListener>> iterator = networkMonitorListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == listener) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        writeLock.unlock(); // unlock
        return removed;
    }

    private synchronized void doCheckConnection() {
        if(stopRequested) {
            runnable = null;
            return;
        }

        final boolean _connected = isConnected();
        int polledState = _connected ? NETWORK_CONNECTION_YES : NETWORK_CONNECTION_NO;
        // The first poll always counts as a change because connected starts at 0: a poll that
        // finds a network moves 0 to 1, notifies, and schedules the next check 5000 ms later.
        if(connected != polledState) {
            connected = polledState;
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    notifyNetworkMonitorListeners();
                }
            });
        }

        // A fresh runnable per check, matched by identity when it runs, so each stopped or
        // replaced chain ends.
        runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkManager.this) {
                    if(runnable == this) {
                        doCheckConnection();
                    }
                }
            }
        };
        handler.postDelayed(runnable,
                _connected ? MONITOR_RATE_WHEN_CONNECTED_MS : MONITOR_RATE_WHEN_DISCONNECTED_MS);
    }

    /**
     * Not synchronized and callable from any thread; no active network, a disconnected one, or any
     * exception all read as false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) NBCULoudApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch(Exception e) {
        }
        return false;
    }

    /**
     * Exceptions thrown by the listener are swallowed, so one failing listener does not keep the
     * rest from being notified.
     */
    private void notifyNetworkMonitorListener(OnNetworkListener listener) {
        try {
            if(connected == NETWORK_CONNECTION_YES) {
                listener.connectionEstablished();
            } else if(connected == NETWORK_CONNECTION_NO) {
                listener.connectionLost();
            } else {
                listener.connectionCheckInProgress();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread through handlerMain; cleared weak references are skipped but left in
     * the list.
     */
    private synchronized void notifyNetworkMonitorListeners() {
        try {
            for(WeakReference<OnNetworkListener> weakRef : networkMonitorListeners) {
                if(weakRef.get() != null) {
                    notifyNetworkMonitorListener(weakRef.get());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
