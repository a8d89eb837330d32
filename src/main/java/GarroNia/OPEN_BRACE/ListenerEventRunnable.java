package GarroNia.OPEN_BRACE;

/** Delivers one event to a listener on the handler the listener registered with. */
public final class ListenerEventRunnable implements Runnable {
    public final EventHub.ListenerRegistration registration;
    public final EventHub.Event event;

    public ListenerEventRunnable(EventHub.ListenerRegistration registration, EventHub.Event event) {
        this.registration = registration;
        this.event = event;
    }

    @Override
    public void run() {
        registration.listener.onEvent(event);
    }
}
