/*
 * Holds one user account record as a mutable, serializable object: identity and signature strings,
 * status flags, a profile, a nested data block with payment info, paired text and numeric
 * timestamps, and call status fields. Every member is a plain setter or getter with no checks, so
 * values are stored and returned exactly as given. The nested ProfileEntity, DataEntity and
 * PaymentInfoEntity classes are static and Serializable too, which lets the whole object graph go
 * through Java serialization together.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

@SuppressWarnings("unused") public class GigyaAccount implements Serializable {

  private boolean isVerified;
  private ProfileEntity profile;
  private String lastUpdated;
  private String created;

  /**
   * Stores the identifier as given; nothing here checks format, emptiness or null, so any
   * validation has to happen before this call.
   */
  public void setUID(String UID) {
    this.UID = UID;
  }

  public void setUIDSignature(String UIDSignature) {
    this.UIDSignature = UIDSignature;
  }

  public void setSignatureTimestamp(String signatureTimestamp) {
    this.signatureTimestamp = signatureTimestamp;
  }

  public void setLoginProvider(String loginProvider) {
    this.loginProvider = loginProvider;
  }

  /**
   * Boolean flags such as this one read as false until a setter runs, so an account object that
   * was never filled in looks unregistered, inactive, unverified and not locked out.
   */
  public void setIsRegistered(boolean isRegistered) {
    this.isRegistered = isRegistered;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public void setIsLockedOut(boolean isLockedOut) {
    this.isLockedOut = isLockedOut;
  }

  public void setIsVerified(boolean isVerified) {
    this.isVerified = isVerified;
  }

  public void setSocialProviders(String socialProviders) {
    this.socialProviders = socialProviders;
  }

  /**
   * Keeps the caller's reference, so later edits to that profile object are visible through
   * getProfile().
   */
  public void setProfile(ProfileEntity profile) {
    this.profile = profile;
  }

  public void setData(DataEntity data) {
    this.data = data;
  }

  public void setTfaStatus(String tfaStatus) {
    this.tfaStatus = tfaStatus;
  }

  /**
   * The text form and its numeric Timestamp partner are separate fields: setting one never updates
   * the other, so callers that fill both must keep them in agreement.
   */
  public void setCreated(String created) {
    this.created = created;
  }

  /**
   * Long timestamps default to 0 when unset, and this class cannot tell that apart from a real
   * value of 0.
   */
  public void setCreatedTimestamp(long createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  public void setLastLogin(String lastLogin) {
    this.lastLogin = lastLogin;
  }

  public void setLastLoginTimestamp(long lastLoginTimestamp) {
    this.lastLoginTimestamp = lastLoginTimestamp;
  }

  public void setLastUpdated(String lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
    this.lastUpdatedTimestamp = lastUpdatedTimestamp;
  }

  public void setOldestDataUpdated(String oldestDataUpdated) {
    this.oldestDataUpdated = oldestDataUpdated;
  }

  public void setOldestDataUpdatedTimestamp(long oldestDataUpdatedTimestamp) {
    this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
  }

  public void setRegistered(String registered) {
    this.registered = registered;
  }

  public void setRegisteredTimestamp(long registeredTimestamp) {
    this.registeredTimestamp = registeredTimestamp;
  }

  /**
   * Like errorCode, this int starts at 0 and changes only through its setter.
   */
  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setStatusReason(String statusReason) {
    this.statusReason = statusReason;
  }

  public void setCallId(String callId) {
    this.callId = callId;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getUID() {
    return UID;
  }

  public String getUIDSignature() {
    return UIDSignature;
  }

  public String getSignatureTimestamp() {
    return signatureTimestamp;
  }

  public String getLoginProvider() {
    return loginProvider;
  }

  public boolean getIsRegistered() {
    return isRegistered;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public boolean getIsLockedOut() {
    return isLockedOut;
  }

  public boolean getIsVerified() {
    return isVerified;
  }

  public String getSocialProviders() {
    return socialProviders;
  }

  /**
   * Returns null until setProfile runs, and getData behaves the same way, so callers need a null
   * check before reading nested fields.
   */
  public ProfileEntity getProfile() {
    return profile;
  }

  public DataEntity getData() {
    return data;
  }

  public String getTfaStatus() {
    return tfaStatus;
  }

  public String getCreated() {
    return created;
  }

  public long getCreatedTimestamp() {
    return createdTimestamp;
  }

  public String getLastLogin() {
    return lastLogin;
  }

  public long getLastLoginTimestamp() {
    return lastLoginTimestamp;
  }

  public String getLastUpdated() {
    return lastUpdated;
  }

  public long getLastUpdatedTimestamp() {
    return lastUpdatedTimestamp;
  }

  public String getOldestDataUpdated() {
    return oldestDataUpdated;
  }

  public long getOldestDataUpdatedTimestamp() {
    return oldestDataUpdatedTimestamp;
  }

  public String getRegistered() {
    return registered;
  }

  public long getRegisteredTimestamp() {
    return registeredTimestamp;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getStatusReason() {
    return statusReason;
  }

  public String getCallId() {
    return callId;
  }

  public String getTime() {
    return time;
  }

  /**
   * Most fields are declared here, after the accessors; isVerified, profile, lastUpdated and
   * created are declared at the top of the class.
   */
  private String UID;
  private String UIDSignature;
  private String signatureTimestamp;
  private String loginProvider;
  private boolean isRegistered;
  private boolean isActive;
  private boolean isLockedOut;
  private String socialProviders;
  private DataEntity data;
  private String tfaStatus;
  private long createdTimestamp;
  private String lastLogin;
  private long lastLoginTimestamp;
  private long lastUpdatedTimestamp;
  private String oldestDataUpdated;
  private long oldestDataUpdatedTimestamp;
  private String registered;
  private long registeredTimestamp;
  private int statusCode;
  private int errorCode;
  private String statusReason;
  private String callId;
  private String time;

  /**
   * Static and Serializable so that a non-null profile does not make serializing the enclosing
   * account fail with NotSerializableException; because it is static, it also holds no hidden
   * reference to an outer instance.
   */
  public static class ProfileEntity implements Serializable{
    private String firstName;
    private String lastName;
    private String email;

    public void setFirstName(String firstName) {
      this.firstName = firstName;
    }

    public void setLastName(String lastName) {
      this.lastName = lastName;
    }

    public void setEmail(String email) {
      this.email = email;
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
  }

  /**
   * Serializable for the same reason as ProfileEntity, and its paymentInfo field carries that
   * requirement one level further down.
   */
  public static class DataEntity implements Serializable{
    private String country;
    private String language;
    private PaymentInfoEntity paymentInfo;
    private String pin_reference;
    private String parental_control_setting;

    public void setCountry(String country) {
      this.country = country;
    }

    public void setLanguage(String language) {
      this.language = language;
    }

    public void setPaymentInfo(PaymentInfoEntity paymentInfo) {
      this.paymentInfo = paymentInfo;
    }

    public void setPin_reference(String pin_reference) {
      this.pin_reference = pin_reference;
    }

    public String getCountry() {
      return country;
    }

    public String getLanguage() {
      return language;
    }

    public PaymentInfoEntity getPaymentInfo() {
      return paymentInfo;
    }

    public String getPin_reference() {
      return pin_reference;
    }

    /**
     * Returns null until setParental_control_setting runs, like every other string field in this
     * class.
     */
    public String getParental_control_setting() {
      return parental_control_setting;
    }

    public void setParental_control_setting(String parental_control_setting) {
      this.parental_control_setting = parental_control_setting;
    }

    /**
     * Nested inside DataEntity and static, so it can be created on its own with new
     * DataEntity.PaymentInfoEntity() and filled through setCustomerId.
     */
    public static class PaymentInfoEntity implements Serializable {
      private String customerId;

      public void setCustomerId(String customerId) {
        this.customerId = customerId;
      }

      public String getCustomerId() {
        return customerId;
      }
    }
  }
}
