/*
 * Holds session identifiers and a detailed account record, and every type in it declares
 * Serializable. The top class keeps four strings and one AccountEntity. The account nests a
 * profile, a data block with payment info, a subscription state and an Mpp profile. Every type
 * here is a plain holder: setters store the value and getters return it, with nothing validated,
 * copied or derived. Unset object fields stay null, booleans false and numbers zero.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

/**
 * No constructor is declared, so the default one gives an object with every field null, and
 * callers fill it through the setters in any order.
 */
public class NBCUserAccount implements Serializable {
    /**
     * uid here and AccountEntity.UID are separate fields; setting one never updates the other.
     */
    private String contextId;
    private String userId;
    private String uid;
    /**
     * Stored and returned as given; nothing here checks its format or age.
     */
    private String token;
    /**
     * Null until setAccount is called, so chains such as getAccount().getProfile() need a null
     * check first.
     */
    private AccountEntity account;

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

    public String getContextId() {
        return contextId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public AccountEntity getAccount() {
        return account;
    }

    /**
     * Static nested, so it can be created without an NBCUserAccount. Its getters return the nested
     * entities by reference, so changes made through them show in the account.
     */
    public static class AccountEntity implements Serializable {
        private String UID;
        private String UIDSignature;
        /**
         * This timestamp is kept as a String, unlike the long timestamps below, and nothing
         * converts it.
         */
        private String signatureTimestamp;
        private String loginProvider;
        private boolean isRegistered;
        private boolean isActive;
        private boolean isLockedOut;
        private boolean isVerified;
        private String socialProviders;
        private ProfileEntity profile;
        private DataEntity data;
        private String tfaStatus;
        /**
         * Each of created, lastLogin, lastUpdated, oldestDataUpdated and registered is held twice,
         * as a String and as a long. The two are set separately and nothing keeps them in step, so
         * one can be filled while the other stays null or 0.
         */
        private String created;
        private long createdTimestamp;
        private String lastLogin;
        private long lastLoginTimestamp;
        private String lastUpdated;
        private long lastUpdatedTimestamp;
        private String oldestDataUpdated;
        private long oldestDataUpdatedTimestamp;
        private String registered;
        private long registeredTimestamp;
        /**
         * statusCode and errorCode default to 0, and nothing here interprets them, so 0 can mean
         * unset as well as a real zero.
         */
        private int statusCode;
        private int errorCode;
        private String statusReason;
        private String callId;
        /**
         * A plain String with no parsing.
         */
        private String time;
        private SubscriptionStateEntity subscriptionState;
        private MppProfileEntity mppProfile;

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
         * Setter names keep the field's is prefix, so setIsRegistered pairs with the getter
         * isIsRegistered.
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

        public void setProfile(ProfileEntity profile) {
            this.profile = profile;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public void setTfaStatus(String tfaStatus) {
            this.tfaStatus = tfaStatus;
        }

        public void setCreated(String created) {
            this.created = created;
        }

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

        public void setSubscriptionState(SubscriptionStateEntity subscriptionState) {
            this.subscriptionState = subscriptionState;
        }

        public void setMppProfile(MppProfileEntity mppProfile) {
            this.mppProfile = mppProfile;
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

        /**
         * The doubled prefix comes from the field name isRegistered; the active, locked-out and
         * verified flags and the subscription flags below follow the same pattern.
         */
        public boolean isIsRegistered() {
            return isRegistered;
        }

        public boolean isIsActive() {
            return isActive;
        }

        public boolean isIsLockedOut() {
            return isLockedOut;
        }

        public boolean isIsVerified() {
            return isVerified;
        }

        public String getSocialProviders() {
            return socialProviders;
        }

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
         * Returned as stored, so it is null when the account was filled without one.
         */
        public SubscriptionStateEntity getSubscriptionState() {
            return subscriptionState;
        }

        public MppProfileEntity getMppProfile() {
            return mppProfile;
        }

        /**
         * Not static, unlike the other entities, so each instance keeps a reference to an
         * enclosing AccountEntity and must be created through one (account.new
         * MppProfileEntity()). Serializing it also writes that enclosing account.
         */
        public class MppProfileEntity implements Serializable {
            /**
             * accountId is a long that defaults to 0 when unset, while the two string fields
             * default to null.
             */
            private long accountId;
            private String resourceReference;
            private String sessionToken;

            public long getAccountId() {
                return accountId;
            }

            public void setAccountId(long accountId) {
                this.accountId = accountId;
            }

            public String getResourceReference() {
                return resourceReference;
            }

            public void setResourceReference(String resourceReference) {
                this.resourceReference = resourceReference;
            }

            public String getSessionToken() {
                return sessionToken;
            }

            public void setSessionToken(String sessionToken) {
                this.sessionToken = sessionToken;
            }
        }


        /**
         * All four flags default to false, so a new instance reads as no valid subscription, none
         * expired, no failed charge and not a returning user.
         */
        public static class SubscriptionStateEntity implements Serializable {
            private boolean hasValidSubscription;
            private boolean hasExpiredSubscription;
            private boolean isLastChargeAttemptFailed;
            private boolean isReturningUser;
            /**
             * Typed as Object, so any value can be stored. Callers must check its runtime type
             * before use, and Java serialization throws NotSerializableException if the stored
             * value is not Serializable.
             */
            private Object nextCancelDate;

            public void setHasValidSubscription(boolean hasValidSubscription) {
                this.hasValidSubscription = hasValidSubscription;
            }

            public void setHasExpiredSubscription(boolean hasExpiredSubscription) {
                this.hasExpiredSubscription = hasExpiredSubscription;
            }

            public void setIsLastChargeAttemptFailed(boolean isLastChargeAttemptFailed) {
                this.isLastChargeAttemptFailed = isLastChargeAttemptFailed;
            }

            public void setIsReturningUser(boolean isReturningUser) {
                this.isReturningUser = isReturningUser;
            }

            public void setNextCancelDate(Object nextCancelDate) {
                this.nextCancelDate = nextCancelDate;
            }

            public boolean isHasValidSubscription() {
                return hasValidSubscription;
            }

            public boolean isHasExpiredSubscription() {
                return hasExpiredSubscription;
            }

            public boolean isIsLastChargeAttemptFailed() {
                return isLastChargeAttemptFailed;
            }

            public boolean isIsReturningUser() {
                return isReturningUser;
            }

            public Object getNextCancelDate() {
                return nextCancelDate;
            }
        }

        /**
         * Static nested holder; the underscore field names are kept as they stand in their
         * accessors.
         */
        public static class DataEntity implements Serializable {
            private String country;
            private String language;
            private String parental_control_setting;
            private PaymentInfoEntity paymentInfo;
            /**
             * Stored as given; nothing in this class reads or checks it.
             */
            private String pin_reference;

            public void setCountry(String country) {
                this.country = country;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public void setParental_control_setting(String parental_control_setting) {
                this.parental_control_setting = parental_control_setting;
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

            public String getParental_control_setting() {
                return parental_control_setting;
            }

            public PaymentInfoEntity getPaymentInfo() {
                return paymentInfo;
            }

            public String getPin_reference() {
                return pin_reference;
            }

            /**
             * Holds only a customer id string, which stays null until set.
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

        /**
         * Three strings, each null until set, stored without trimming or formatting.
         */
        public static class ProfileEntity implements Serializable {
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
    }
}
