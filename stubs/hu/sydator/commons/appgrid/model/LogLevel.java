/* Stand-in for hu.sydator.commons' AppGrid client (not served by any registry): the level of a message sent to AppGrid's application log. */
package hu.sydator.commons.appgrid.model;

public enum LogLevel {
    error
}
