/*
 * An empty event type; its class alone is the signal.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class NotifyUIEvent {
}
