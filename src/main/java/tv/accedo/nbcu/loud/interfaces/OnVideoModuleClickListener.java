/*
 * Routes video module interactions to the host: item taps with their position, see-more,
 * controller taps, and fullscreen switching with the views it involves.
 */
package tv.accedo.nbcu.loud.interfaces;

import android.view.View;
import android.view.ViewGroup;

import tv.accedo.nbcu.loud.models.assets.Module;

public interface OnVideoModuleClickListener {
    void onFullScreenSwitch(View rootLayout, ViewGroup controllerContainer,
                            final ViewGroup scrollView, final Module item);

    void onModuleItemClick(View view, Module module, int itemPosition);

    void onSeeMoreClick(Module module);

    void onVideoControllerClick(View view, Module module);
}
