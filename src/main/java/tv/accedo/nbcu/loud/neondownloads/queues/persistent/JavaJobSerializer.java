/*
 * Implements JobSerializer with standard Java object serialization, so a job must be Serializable
 * to be stored; a null object, and null or empty bytes, both map to null.
 */
package tv.accedo.nbcu.loud.neondownloads.queues.persistent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import tv.accedo.nbcu.loud.neondownloads.DownloadJob;

public class JavaJobSerializer implements JobSerializer {
    @Override
    public byte[] serialize(Object object) throws IOException {
        if (object == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            new ObjectOutputStream(bos).writeObject(object);
            return bos.toByteArray();
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }

    @Override
    public <T extends DownloadJob> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ObjectInputStream ois = null;
        try {
            // The cast to T is unchecked here; a type mismatch shows up as a ClassCastException
            // where the result is used.
            return (T) (ois = new ObjectInputStream(new ByteArrayInputStream(bytes))).readObject();
        } finally {
            if (ois != null) {
                ois.close();
            }
        }
    }
}
