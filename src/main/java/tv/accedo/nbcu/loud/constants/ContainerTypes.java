/*
 * Names container kinds by lowercase text and turns text back into a constant.
 */
package tv.accedo.nbcu.loud.constants;

public enum ContainerTypes {
	TYPE_EPISODES("episodes"),
	TYPE_SNIPPETS("snippets"),
	TYPE_EXTRAS("extras"),
	TYPE_GOSSIPS("gossips"),
	TYPE_CAST("casts")
	;


	private String text;

	ContainerTypes(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Case-insensitive match, so "Episodes" gives TYPE_EPISODES; null or unknown text returns
	 * null, not an exception.
	 */
	public static ContainerTypes fromString(String text) {
		if (text != null) {
			for (ContainerTypes b : ContainerTypes.values()) {
				if (text.equalsIgnoreCase(b.text)) {
					return b;
				}
			}
		}
		return null;
	}
}
