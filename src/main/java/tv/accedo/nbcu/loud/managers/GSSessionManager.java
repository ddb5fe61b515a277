/*
 * Stores a session token and secret in a private preferences file through a lazily created
 * singleton bound to the application context. One editor, created in the constructor, is reused by
 * every setter and by clearPreferences(); each call applies asynchronously. The getters read the
 * stored strings and return null when absent.
 */
package tv.accedo.nbcu.loud.managers;

import android.content.Context;
import android.content.SharedPreferences;

import tv.accedo.nbcu.loud.NBCULoudApp;

public class GSSessionManager {

    private static String KEY_PREFERENCES = "app_preferences";
    private static String KEY_SESSION_TOKEN = "session_token";
    private static String KEY_SESSION_SECRET = "session_secret";

    private static GSSessionManager appPref;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public static GSSessionManager get(){
        if (appPref == null)
            appPref = new GSSessionManager();
        return appPref;
    }

    private GSSessionManager(){
        sp = NBCULoudApp.getContext().getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getSessionToken() {
        return sp.getString(KEY_SESSION_TOKEN, null);
    }

    public void setSessionToken(String authToken) {
        editor.putString(KEY_SESSION_TOKEN, authToken);
        editor.apply();
    }

    public String getSessionSecret() {
        return sp.getString(KEY_SESSION_SECRET, null);
    }

    public void setSessionSecret(String authToken) {
        editor.putString(KEY_SESSION_SECRET, authToken);
        editor.apply();
    }
    
    /**
     * Removes every key in this file, so both getters return null afterwards.
     */
    public void clearPreferences(){
        editor.clear();
        editor.apply();
    }
    
}
