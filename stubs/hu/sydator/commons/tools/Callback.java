/* Stand-in for hu.sydator.commons (not served by any registry): the one-method callback the library and the app pass around. */
package hu.sydator.commons.tools;

public interface Callback<T> {
    void execute(T result);
}
