/* Stand-in for the Cast framework's CastButtonFactory (Google Play services, not served for the support
 * library): the cast button, or the menu item and its MediaRouteButton action view, starts a session on
 * the stand-in receiver when none is connected and ends it otherwise (the real one opens the device
 * picker). */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class CastButtonFactory {

    public static void setUpMediaRouteButton(final Context context, MediaRouteButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSession(context);
            }
        });
    }

    public static MenuItem setUpMediaRouteButton(final Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item.getActionView() instanceof MediaRouteButton) {
            setUpMediaRouteButton(context, (MediaRouteButton) item.getActionView());
        }
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                toggleSession(context);
                return true;
            }
        });
        return item;
    }

    private static void toggleSession(Context context) {
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        if (sessionManager.getCurrentCastSession() != null) {
            sessionManager.endCurrentSession(true);
        } else {
            sessionManager.startSession();
        }
    }
}
