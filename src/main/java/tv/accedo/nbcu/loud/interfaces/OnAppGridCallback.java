package tv.accedo.nbcu.loud.interfaces;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;

/**
 * Start-up callbacks of InitializationManager.
 */
public interface OnAppGridCallback {
    void onInitializationCompleted();

    void onInitializationFailed(AppGridException e);

    /**
     * The status is the one AppGrid reported, or null when the boot or profile data was missing or
     * unreadable.
     */
    void onMaintenanceMode(ApplicationStatus status);

    void onError(String message);
}
