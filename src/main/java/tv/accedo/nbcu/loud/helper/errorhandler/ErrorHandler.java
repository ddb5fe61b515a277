/*
 * Turns an error code into a translated message from the app configuration: a null code gives the
 * unknown-error text, and any other code is looked up under an "ERR_" key. One lazily created
 * instance serves all callers.
 */
package tv.accedo.nbcu.loud.helper.errorhandler;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class ErrorHandler {

    private static ErrorHandler ourInstance;
    private AppGridConfig cfg;

    public static ErrorHandler get() {
        if (ourInstance == null) {
            ourInstance = new ErrorHandler();
        }
        return ourInstance;
    }

    private ErrorHandler() {
        cfg = AppGridConfigModule.appGridConfig();
    }

    public String resolveError(String code) {
        if (code == null) {
            return cfg.getTranslation(R.string.ERROR_UNKNOWN_TITLE);
        }
        // Only one leading minus is dropped, so "-105" and "105" both become "ERR_105", while
        // "--5" becomes "ERR_-5".
        String translationKey = "ERR_" + (code.startsWith("-")? code.substring(1, code.length()) : code);
        return cfg.getTranslation(translationKey);
    }

}
