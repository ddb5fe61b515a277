package tv.accedo.nbcu.loud.models.assets;

/**
 * A device registered to the user's account. isTablet stays null when the type is unknown.
 */
public class Device {

    private String id;
    private String guid;
    private String name;
    /**
     * Epoch milliseconds, as text.
     */
    private String date;
    private String clientIdentifiers;
    private Boolean isTablet;
    private String keyModulus;
    private String publicKeyExponent;

    /**
     * The device's full resource URL.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The MAC address the device registered with.
     */
    public String getClientIdentifiers() {
        return clientIdentifiers;
    }

    public void setClientIdentifiers(String clientIdentifiers) {
        this.clientIdentifiers = clientIdentifiers;
    }

    public Boolean getIsTablet() {
        return isTablet;
    }

    public void setIsTablet(Boolean isTablet) {
        this.isTablet = isTablet;
    }

    public void setKeyModulus(String keyModulus) {
        this.keyModulus = keyModulus;
    }

    public void setPublicKeyExponent(String publicKeyExponent) {
        this.publicKeyExponent = publicKeyExponent;
    }
}
