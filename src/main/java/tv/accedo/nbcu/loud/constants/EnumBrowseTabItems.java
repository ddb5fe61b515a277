/*
 * Eight browse tabs, each with a matching rc_ tab id key in AppGridKeys.
 */
package tv.accedo.nbcu.loud.constants;

public enum EnumBrowseTabItems {
	LATEST,
	EXTRAS,
	COMINGSOON,
	COLLECTIONS,
	SHOWATOZ,
	FAVOURITES,
	WATCH_LATER,
	TRENDING
}
