package tv.accedo.nbcu.loud.neondownloads.events;

/**
 * An empty event type with no fields; its class alone is the signal.
 */
public class OnMobileNetworkEvent {
}
