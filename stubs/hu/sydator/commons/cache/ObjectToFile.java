/* Stand-in for hu.sydator.commons (not served by any registry): keeps a Serializable object in a file of the app's private files directory. */
package hu.sydator.commons.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectToFile {

    private static final String TAG = "ObjectToFile";

    private ObjectToFile() {
    }

    /**
     * Serialises the object into the named file, replacing it. False when the object cannot be
     * serialised or written; the failure is logged.
     */
    public static synchronized boolean write(Context context, Object object, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "could not write " + fileName, e);
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The object kept in the named file, or null when there is none or it cannot be read back.
     */
    public static synchronized Object read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "could not read " + fileName, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static synchronized boolean exists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    public static synchronized boolean delete(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
