/*
 * The contract for turning a job payload into bytes and back, used by DatabaseJobQueue for its
 * blob contents.
 */
package tv.accedo.nbcu.loud.neondownloads.queues.persistent;

import java.io.IOException;

import tv.accedo.nbcu.loud.neondownloads.DownloadJob;

public interface JobSerializer {
    byte[] serialize(Object object) throws IOException;
    <T extends DownloadJob> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException;
}
