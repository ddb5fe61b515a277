/*
 * Delivers the loaded Onboarding model, or an error message when retrieval fails.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.Onboarding;

public interface OnboardingCallback {
    void onGetOnboadingCompleted(Onboarding onboarding);

    void onErrorGettingOnBoarding(String string);
}
