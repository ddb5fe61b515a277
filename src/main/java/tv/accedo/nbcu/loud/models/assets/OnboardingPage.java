package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

/**
 * One onboarding page entry, mapped by Gson, so the field names are the JSON keys. Pages travel
 * to their fragment as a Serializable argument.
 */
public class OnboardingPage implements Serializable {

    private String title;
    private String subtitle;
    private String description;
    /**
     * Whether the page shows the button that closes onboarding.
     */
    private boolean buttonOn;
    private Image image_phone;
    private Image image_tablet;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public boolean getButtonOn() {
        return buttonOn;
    }

    public Image getImage_phone() {
        return image_phone;
    }

    public Image getImage_tablet() {
        return image_tablet;
    }

    /**
     * An image file of the entry: {"fileUrl": "..."}.
     */
    public static class Image implements Serializable {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
