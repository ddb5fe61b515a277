/* Stand-in for hu.sydator.commons' AppGrid client (not served by any registry): the application's status as AppGrid reports it. */
package hu.sydator.commons.appgrid.model;

public class ApplicationStatus {

    public enum Status {
        ACTIVE, MAINTENANCE
    }

    private final Status mStatus;

    public ApplicationStatus(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
