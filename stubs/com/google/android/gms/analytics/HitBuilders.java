/* Stand-in for Google Analytics' hit builders (Play services, not served for the support library): each
 * builds the parameter map of one hit, with the measurement protocol's keys. */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> mParams = new LinkedHashMap<>();

        HitBuilder(String hitType) {
            mParams.put("&t", hitType);
        }

        /**
         * This stub's set is package-private, so code outside this package cannot add raw hit
         * parameters through it, unlike Google Analytics, where HitBuilder.set is public.
         */
        @SuppressWarnings("unchecked")
        final T set(String key, String value) {
            mParams.put(key, value);
            return (T) this;
        }

        public T setNewSession() {
            return set("&sc", "start");
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class SocialBuilder extends HitBuilder<SocialBuilder> {
        public SocialBuilder() {
            super("social");
        }

        public SocialBuilder setNetwork(String network) {
            return set("&sn", network);
        }

        public SocialBuilder setAction(String action) {
            return set("&sa", action);
        }

        public SocialBuilder setTarget(String target) {
            return set("&st", target);
        }
    }
}
