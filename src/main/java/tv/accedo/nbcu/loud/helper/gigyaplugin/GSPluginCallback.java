/*
 * Callback contract for a GSPluginFrag, reporting load, event and error notifications with their
 * event objects.
 */
package tv.accedo.nbcu.loud.helper.gigyaplugin;

import com.gigya.socialize.GSObject;

public interface GSPluginCallback {
    public void onLoad(GSPluginFrag pluginFrag, GSObject eventObject);
    public void onEvent(GSPluginFrag pluginFrag, GSObject eventObject);
    public void onError(GSPluginFrag pluginFrag, GSObject eventObject);
}
