package tv.accedo.nbcu.loud.helper.gigyaplugin;

import android.support.v4.app.Fragment;

/**
 * Fragment hosting a Gigya web plugin. Only GSPluginCallback names it, as the source of its
 * notifications, so it has no members of its own yet.
 */
public class GSPluginFrag extends Fragment {
}
