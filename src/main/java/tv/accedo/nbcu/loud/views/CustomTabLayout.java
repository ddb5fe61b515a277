/*
 * Declares an empty class with no fields, methods or supertype.
 */
package tv.accedo.nbcu.loud.views;

public class CustomTabLayout {
}
