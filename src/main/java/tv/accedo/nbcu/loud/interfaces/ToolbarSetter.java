/*
 * Lets a host keep a support Toolbar that one caller sets and others read back.
 */
package tv.accedo.nbcu.loud.interfaces;

import android.support.v7.widget.Toolbar;

public interface ToolbarSetter {

    void setToolBar(Toolbar toolbar);

    Toolbar getToolBar();
}
