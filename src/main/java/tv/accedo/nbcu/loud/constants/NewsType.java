/*
 * Splits news items into featured ones and all others.
 */
package tv.accedo.nbcu.loud.constants;

public enum NewsType {
    featured, others
}
