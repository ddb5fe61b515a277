/* Stand-in for hu.sydator.commons (not served by any registry): an AsyncTask that can be cancelled without arguments; a cancelled task delivers nothing. */
package hu.sydator.commons.threading;

import android.os.AsyncTask;

public abstract class CancellableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public boolean cancel() {
        return cancel(true);
    }
}
