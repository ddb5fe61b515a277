/*
 * Six alphabetic filter ranges; ZEROTONINE comes last, so its ordinal is five.
 */
package tv.accedo.nbcu.loud.constants;

public enum EnumFilter {

	ATOE,
	FTOJ,
	KTOO,
	PTOT,
	UTOZ,
	ZEROTONINE

}
