package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

/**
 * One credit of a show or episode. Only the person id is kept; the person itself is fetched
 * separately as a Cast.
 */
public class Credits implements Serializable {

    private String personId;

    public Credits(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }
}
