/*
 * Lets the splash flow ask its host to hide components or to reload.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnSplashEventListener {


    void hideComponents();

    void reload();
}
