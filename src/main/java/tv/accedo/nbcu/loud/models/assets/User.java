/*
 * Describes a signed-in user: identity and profile data read from a Gigya response, plus account,
 * subscription and token data set afterwards. The constructor is private, so an instance comes
 * only from fromEmailResponse or fromSocialResponse, each of which fills the name, email, photo,
 * UID and signature fields and marks whether the login was social. Those profile fields have no
 * setters; later code updates the remaining state, such as MPX and MPP tokens, subscription flags,
 * PIN reference, country and language, through setters. The class is Serializable, so every
 * non-transient field is part of its serialized form.
 */
package tv.accedo.nbcu.loud.models.assets;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import java.io.Serializable;

/**
 * user model read from the gigya response json that is received after user register/login
 */
public class User implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize while the class stays
     * compatible; keep it unchanged unless old serialized forms should be rejected.
     */
    private static final long serialVersionUID = 6963142053369000460L;
    private String firstName;
    private String lastName;
    private String email;
    private boolean active;
    private boolean verified;
    private String UID;
    private String photoUrl;
    private String thumbnailUrl;
    private String accountUID;
    private String mppResourceReference;
    private String mppSessionToken;
    private String UIDSignature;
    private String signatureTimestamp;
    /**
     * Boxed: false after fromEmailResponse, true after fromSocialResponse, and null if either was
     * given a null response and setIsSocialize was never called.
     */
    private Boolean isSocialize;
    private Long durationMPXToken;
    private Long idleTimeout;
    private String mpxToken;
    private String mpxUserUid;
    private String oidSearch;
    /**
     * All subscription state starts false and changes only through its setters; nothing in this
     * class derives one flag from another.
     */
    private boolean hasValidSubscription = false;
    private boolean hasExpiredSubscription = false;
    private boolean isLastChargeAttemptFailed = false;
    private boolean isReturningUser = false;
    private boolean isInTrial = false;
    private String pin_reference;

    public boolean isInTrial() {
        return isInTrial;
    }

    public void setInTrial(boolean inTrial) {
        isInTrial = inTrial;
    }

    public boolean hasValidSubscription() {
        return hasValidSubscription;
    }
    public boolean isReturningUser(){ return isReturningUser; }
    public void setHasValidSubscription(boolean isValid){ hasValidSubscription = isValid; }
    public void setIsReturningUser(boolean isReturningUser){this.isReturningUser = isReturningUser; }
    public boolean isHasExpiredSubscription() {
        return hasExpiredSubscription;
    }
    public void setHasExpiredSubscription(boolean isExpired){ hasExpiredSubscription = isExpired; }
    public boolean isLastChargeAttemptFailed() {
        return isLastChargeAttemptFailed;
    }
    public void setIsLastChargeAttemptFailed(boolean isLastChargeAttemptFailed) {
        this.isLastChargeAttemptFailed = isLastChargeAttemptFailed;
    }
    public String getOidSearch() {
        return oidSearch;
    }

    public void setOidSearch(String oidSearch) {
        this.oidSearch = oidSearch;
    }
    /**
     * Returns durationMPXToken, which setMpxTokenExpiry writes; it is null until set because the
     * field is a boxed Long.
     */
    public Long getMpxTokenExpiry() {
        return durationMPXToken;
    }

    public void setMpxTokenExpiry(Long mpxTokenExpiry) {
        this.durationMPXToken = mpxTokenExpiry;
    }
    public Long getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(Long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }
    public String getMpxUserUid() {
        return mpxUserUid;
    }

    public void setMpxUserUid(String mpxUserUid) {
        this.mpxUserUid = mpxUserUid;
    }
    public String getMpxToken() {
        return mpxToken;
    }

    public void setMpxToken(String mpxToken) {
        this.mpxToken = mpxToken;
    }
    public String getUIDSignature() {
        return UIDSignature;
    }

    public void setUIDSignature(String UIDSignature) {
        this.UIDSignature = UIDSignature;
    }
    public String getSignatureTimestamp() {
        return signatureTimestamp;
    }

    public void setSignatureTimestamp(String signatureTimestamp) {
        this.signatureTimestamp = signatureTimestamp;
    }
    public Boolean getIsSocialize() {
        return isSocialize;
    }

    public void setIsSocialize(Boolean isSocialize) {
        this.isSocialize = isSocialize;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isActive() {
        return active;
    }

    public void setIsActive(boolean active) {
        this.active = active;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getUID() {
        return UID;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getAccountUID() {
        return accountUID;
    }

    public void setAccountUID(String accountUID) {
        this.accountUID = accountUID;
    }

    public String getMppResourceReference() {
        return mppResourceReference;
    }

    public void setMppResourceReference (String mppResourceReference) {
        this.mppResourceReference = mppResourceReference;
    }

    public String getMppSessionToken() {
        return mppSessionToken;
    }

    public void setMppSessionToken(String mppSessionToken) {
        this.mppSessionToken = mppSessionToken;
    }

    private long mppAccountId;

    /**
     * Private so that callers go through the two factory methods, which set the profile fields
     * that have no setters.
     */
    private User() {

    }

    /**
     * Builds a user from an email-login response. Profile fields come from the nested "profile"
     * object, while activity, verification, UID and signature come from the top level. A null
     * response gives a user with every String null, active and verified false and isSocialize
     * null; a response without a profile leaves names, email and photo URLs null but still reads
     * the top-level fields.
     */
    public static User fromEmailResponse(GSResponse response) {
        User user = new User();
        if (response != null) {
            GSObject profile = response.getObject("profile", null);
            if (profile != null) {
                user.firstName = profile.getString("firstName", null);
                user.lastName = profile.getString("lastName", null);
                user.email = profile.getString("email", null);
                // Missing photo keys default to an empty string here, whereas the social path and
                // a missing profile leave them null.
                user.photoUrl = profile.getString("photoURL","");
                user.thumbnailUrl = profile.getString("thumbnailURL","");
            }
            user.active = response.getBool("isActive", false);
            user.verified = response.getBool("isVerified", false);
            user.UID = response.getString("UID", null);
            user.UIDSignature = response.getString("UIDSignature", null);
            user.signatureTimestamp = response.getString("signatureTimestamp", null);
            user.setIsSocialize(false);
        }

        return user;

    }

    /**
     * Builds a user from a social-login response using the "identities" array. Email comes only
     * from the first identity; first name, last name and photo URL each fall back to the second
     * identity separately when the first lacks them. For example, if identity 0 has email and
     * lastName but no firstName and identity 1 has firstName, the user gets identity 0's email and
     * lastName and identity 1's firstName. The thumbnail URL is never set on this path.
     */
    public static User fromSocialResponse(GSResponse response) {
        User user = new User();
        if (response != null) {
            // An absent array yields an empty GSArray, so the length check skips profile parsing
            // while the top-level fields below are still read.
            GSArray array = response.getArray("identities", new GSArray());
            if(array != null && array.length() > 0) {
                GSObject info = array.getObject(0);
                user.email = info.getString("email", null);
                user.firstName = info.getString("firstName", null);
                user.lastName = info.getString("lastName", null);
                user.photoUrl = info.getString("photoURL", null);
                // fall back to the second identity for missing profile fields
                if (user.firstName == null && array.length() > 1) {
                    info = array.getObject(1);
                    user.firstName = info.getString("firstName", null);
                }
                if (user.lastName == null && array.length() > 1) {
                    info = array.getObject(1);
                    user.lastName = info.getString("lastName", null);
                }
                if (user.photoUrl == null && array.length() > 1) {
                    info = array.getObject(1);
                    user.photoUrl = info.getString("photoURL", null);
                }
            }
            // Social logins are marked active and verified without reading isActive or isVerified
            // from the response.
            user.active = true;
            user.verified = true;
            user.setIsSocialize(true);
            user.UID = response.getString("UID", null);
            user.UIDSignature = response.getString("UIDSignature", null);
            user.signatureTimestamp = response.getString("signatureTimestamp", null);
        }

        return user;
    }
    /**
     * Lets callers change verification after creation, since fromEmailResponse only sets it from
     * the response.
     */
    public void setIsVerified(boolean value)
    {
        this.verified=value;
    }

    public String getPin_reference() {
        return pin_reference;
    }

    public void setPin_reference(String pin_reference) {
        this.pin_reference = pin_reference;
    }

    /**
     * Country and language are not read by either factory and stay null until their setters are
     * called.
     */
    private String country;
    private String language;
    /**
     * parental control setting key received from gigya. Not parental control itself.
     */
    private String parental_control_setting;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getParental_control_setting() {
        return parental_control_setting;
    }

    public void setParental_control_setting(String parental_control_setting) {
        this.parental_control_setting = parental_control_setting;
    }
}
