/*
 * Holds middleware and Mpp endpoint groups and can only be created through Builder, since the
 * constructor is private. It has no setters, so both values are fixed after build, though each is
 * null if its builder setter was never called.
 */
package tv.accedo.nbcu.loud.models.assets;

public class Endpoints {

    private MiddlewareEndpoints middlewareEndpoints;
    private MppEndpoints mppEndpoints;

    private Endpoints(Builder builder) {
        middlewareEndpoints = builder.middlewareEndpoints;
        mppEndpoints = builder.mppEndpoints;
    }

    public MiddlewareEndpoints getMiddlewareEndpoints() {
        return middlewareEndpoints;
    }

    public MppEndpoints getMppEndpoints() {
        return mppEndpoints;
    }

    /**
     * Reusable: each build makes a new Endpoints from the builder's current values, and setters
     * return the builder for chaining.
     */
    public static class Builder {

        private MiddlewareEndpoints middlewareEndpoints;
        private MppEndpoints mppEndpoints;

        public Builder setMiddlewareEndpoints(MiddlewareEndpoints middlewareEndpoints) {
            this.middlewareEndpoints = middlewareEndpoints;
            return this;
        }

        public Builder setMppEndpoints(MppEndpoints mppEndpoints) {
            this.mppEndpoints = mppEndpoints;
            return this;
        }

        public Endpoints build() {
            return new Endpoints(this);
        }
    }
}
