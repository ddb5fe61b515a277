package tv.accedo.nbcu.loud.utils;

import android.os.SystemClock;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * An LRU cache whose entries also expire a fixed time after they were put. An expired entry is
 * dropped when it is next read, and reads as null.
 */
public class ExpiringLruCache<K, V> {

    private final LruCache<K, V> mCache;
    private final Map<K, Long> mPutTimes = new HashMap<>();
    private final long mExpirationMs;

    /**
     * @param maxSize      the number of entries kept; the least recently used one goes first
     * @param expirationMs how long an entry lives after it is put, in milliseconds
     */
    public ExpiringLruCache(int maxSize, long expirationMs) {
        mExpirationMs = expirationMs;
        mCache = new LruCache<K, V>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                // An evicted or removed entry forgets its time; a replaced one gets a new time
                // from put.
                if (newValue == null) {
                    synchronized (mPutTimes) {
                        mPutTimes.remove(key);
                    }
                }
            }
        };
    }

    public synchronized V get(K key) {
        Long putTime;
        synchronized (mPutTimes) {
            putTime = mPutTimes.get(key);
        }
        if (putTime != null && SystemClock.elapsedRealtime() - putTime >= mExpirationMs) {
            mCache.remove(key);
            return null;
        }
        return mCache.get(key);
    }

    public synchronized V put(K key, V value) {
        synchronized (mPutTimes) {
            mPutTimes.put(key, SystemClock.elapsedRealtime());
        }
        return mCache.put(key, value);
    }
}
