package tv.accedo.nbcu.loud.interfaces;

/**
 * Marks the parental PIN windows, so a host activity can tell them apart from other fragments
 * when a PIN frame is closed or verified.
 */
public interface IParentalControlFragment {
}
