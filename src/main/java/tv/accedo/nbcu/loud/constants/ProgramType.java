/*
 * Pairs each program kind with its type string, which differs from the constant name for snippet,
 * show and trailer.
 */
package tv.accedo.nbcu.loud.constants;

public enum ProgramType {
    episode("episode"),
    snippet("clip"),
    extra("extra"),
    show("series"),
    collection("collection"),
    news("news"),
    other("other"),
    trailer("preview");

    String type;

    ProgramType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
