// Shrunk name of greenrobot's EventBus: hands every call on to de.greenrobot.event.EventBus.
package b.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {

    private static final c_2 DEFAULT = new c_2(EventBus.getDefault());

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** The default bus. */
    public static c_2 a() {
        return DEFAULT;
    }

    /** register */
    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** post */
    public void d(Object event) {
        bus.post(event);
    }

    /** postSticky */
    public void e(Object event) {
        bus.postSticky(event);
    }

    /** getStickyEvent */
    public <T> T a(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    /** removeStickyEvent */
    public boolean f(Object event) {
        return bus.removeStickyEvent(event);
    }
}
