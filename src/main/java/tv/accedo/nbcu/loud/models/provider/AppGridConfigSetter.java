/*
 * Extends the configuration interface with mutators for country, catalogue type, application
 * state, translations, the boot, metadata and asset maps, and the refresh flag.
 */
package tv.accedo.nbcu.loud.models.provider;

import hu.sydator.commons.appgrid.model.ApplicationStatus;

import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.loud.models.assets.ContentHighlight;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;

public interface AppGridConfigSetter extends AppGridConfig{


    void setCountryGid(String countryGid);
    void setAssets(Map<String, String> assets);
    void setCatalogueType(String appGridConstants);
    void setBoot(Map<String, String> boot);
    void setMetadata(Map<String, String> metadata);
    void setApplicationState(ApplicationStatus applicationState);
    void setLanguageData(Map<String, String> translations);
    void setDebugProfileSuffix(String dictionary);
    void setRefreshNeeded(boolean status);

    /**
     * These three repeat the parent's setter signatures exactly, so they add no new methods; an
     * implementing class writes each once to satisfy both interfaces.
     */
    void setContentHighlightData(ContentHighlight chData);
    void setCustomCarouselData(List<CustomCarousel> chData);
    void setRecommendationCarouselData(CustomCarousel ccData);
}
