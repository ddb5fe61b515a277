/* Stand-in for hu.sydator.commons' AppGrid client (not served by any registry): a failed AppGrid call or unreadable AppGrid data. */
package hu.sydator.commons.appgrid.model;

public class AppGridException extends Exception {

    public AppGridException(String message) {
        super(message);
    }

    public AppGridException(String message, Throwable cause) {
        super(message, cause);
    }
}
