/*
 * Keeps the app's parental PIN state and a revision priming counter in one private
 * SharedPreferences file, reached through a lazily created shared instance. The PIN enable flag
 * comes either live from the signed-in account or from the stored boolean. When no boolean has
 * been saved, the stored read falls back to that live value. Every setter writes asynchronously
 * with apply(), and clearValues() wipes all keys in the file, including the priming and
 * first-check flags.
 */
package tv.accedo.nbcu.loud.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.User;

public class AppPrefManager {
    private SharedPreferences pref;

    private static AppPrefManager PREF_MANAGER;
    private static String PIN_ENABLE_FLAG = "pin_enable";
    private static String PIN_VALUE = "pin_value";
    private static String LAST_SUCCESS_PIN_CHECK_DATE = "date";
    private static String APP_PREF = "app_pref";
    private static final String SHOW_REVISION_PRIMING = "revision_priming_show";
    private static final String REVISION_PRIMING_COUNTER = "revision_priming_counter";


    private AppPrefManager(Context context) {

        pref = context.getSharedPreferences(APP_PREF, 0); // 0 - for private mode
    }


    /**
     * The first call fixes the context used to open the preferences file; later calls ignore their
     * argument and return the same instance.
     */
    public static AppPrefManager getInstance(Context context) {
        if (PREF_MANAGER == null) {
            PREF_MANAGER = new AppPrefManager(context);
        }
        return PREF_MANAGER;
    }

    /**
     * The MPX account takes precedence: if it exists but has no setting, the result is false
     * without consulting the Gigya user. Matching is case-insensitive, so "ON" gives true and
     * "off" gives false.
     */
    public boolean getPinEnableFlag() {
        NBCUserAccount nbcUserAccount = MPXAuthManager.getNBCUserAccount(NBCULoudApp.getContext());

        if (nbcUserAccount != null) {
            NBCUserAccount.AccountEntity account = nbcUserAccount.getAccount();

            if (account != null && account.getData() != null && account.getData().getParental_control_setting() != null){
                return account.getData().getParental_control_setting().equalsIgnoreCase("on");
            }else{
                return false;
            }

        }else{

            User user = GigyaHelper.getUser(NBCULoudApp.getContext());

            if (user != null && user.getParental_control_setting() != null){
                return user.getParental_control_setting().equalsIgnoreCase("on");
            }else{
                return false;
            }
        }

    }
    public boolean getCachedPinEnableFlag() {
        // The default argument is evaluated on every call, so the account lookup runs even when a
        // stored value exists.
        return pref.getBoolean(PIN_ENABLE_FLAG, getPinEnableFlag());
    }

    public void setPinEnableFlag(boolean bool) {
        Log.d("PINstorage", String.valueOf(bool));
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PIN_ENABLE_FLAG, bool);
        editor.apply();
    }

    public String getPinValue() {
        return pref.getString(PIN_VALUE, null);
    }


    public void setPinValue(String bool) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PIN_VALUE, bool);
        editor.apply();
    }

    public long getLastCheck() {

        // 0 means no successful check has been recorded, including after clearValues().
        return pref.getLong(LAST_SUCCESS_PIN_CHECK_DATE, 0);
    }

    public void setLastCheck(long millis) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LAST_SUCCESS_PIN_CHECK_DATE, millis);
        editor.apply();
    }

    public void clearValues() {
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    private static final String PREF_PARENTAL_FIRST_CHECK = "after_login_empty_parental_notified";
    public boolean isFirstTimeParentalControlCheck() {
        // Reads true until setNotFirstParentalControlCheck() runs, and reads true again after
        // clearValues().
        return pref.getBoolean(PREF_PARENTAL_FIRST_CHECK, true);
    }

    public void setNotFirstParentalControlCheck() {
        pref.edit().putBoolean(PREF_PARENTAL_FIRST_CHECK, false).apply();
    }

    public int getRevisionPrimingCounter() {
        // -1 means the key is absent, i.e. never initialized or removed by disable.
        return pref.getInt(REVISION_PRIMING_COUNTER, -1);
    }
    public void increaseRevisionPrimingCounter() {
        // Counts only once the key exists: after initialize, two calls give 2; after disable, the
        // call does nothing.
        if(pref.contains(REVISION_PRIMING_COUNTER)) {
            int count = getRevisionPrimingCounter();
            pref.edit().putInt(REVISION_PRIMING_COUNTER, count + 1).apply();
        }
    }
    public void initializeRevisionPrimingCounter() {
        pref.edit()
                .putInt(REVISION_PRIMING_COUNTER, 0)
                .putBoolean(SHOW_REVISION_PRIMING, true)
                .apply();

    }
    public void resetRevisionPrimingCounter() {
        // Keeps the counter present at 0 but hides the priming; unlike disable, later increments
        // still count.
        pref.edit()
                .putInt(REVISION_PRIMING_COUNTER, 0)
                .putBoolean(SHOW_REVISION_PRIMING, false)
                .apply();

    }

    public void disableRevisionPrimingCounter() {
        pref.edit()
                .remove(REVISION_PRIMING_COUNTER)
                .remove(SHOW_REVISION_PRIMING)
                .apply();

    }
    public boolean showRevisionPriming() {
        return pref.getBoolean(SHOW_REVISION_PRIMING, false);
    }

}
