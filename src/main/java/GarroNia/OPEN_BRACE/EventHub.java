/*
 * Delivers enum-tagged events to registered listeners on a background thread that belongs to the
 * hub. sendWhat, sendWhatWithArg and sendEvent wrap the event in a Message for the Handler bound
 * to that thread's looper. EventHandler then calls dispatchEvent, which calls each listener in
 * registration order. The listener list is shared between callers and the hub thread, and access
 * is guarded by synchronizing on the list itself.
 */
package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class EventHub<T extends Enum> {
    private static final String TAG = "EventHub";
    private final ArrayList<ListenerRegistration> mListenerList;
    private final Handler mHandler;
    private final HandlerThread mHandlerThread;

    public final class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Messages with a null obj are dropped; sendEvent always puts the event in obj.
            if (obj != null) {
                EventHub.dispatchEvent(EventHub.this, (Event) obj);
            }
        }
    }

    public static final class Event<T extends Enum> {
        public final T what;
        public Object obj;

        public Event(T what) {
            this.what = what;
        }

        public Event(T what, Object obj) {
            this.what = what;
            this.obj = obj;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Event{what=");
            stringBuilder.append(this.what);
            stringBuilder.append(", arg1=0, arg2=0, obj=");
            stringBuilder.append(this.obj);
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

    public interface Listener<T extends Enum> {
        void onEvent(Event<T> ev);
    }

    public static final class ListenerRegistration {
        public final Listener listener;
        public final Handler handler;

        public ListenerRegistration(Listener listener) {
            this.listener = listener;
            // With handler null, dispatchEvent calls the listener directly on the hub thread
            // instead of posting to another handler.
            this.handler = null;
        }
    }

    public EventHub() {
        this.mListenerList = new ArrayList<>();
        // Each hub starts its own thread, and one looper handles one message at a time, so events
        // from a hub are delivered one by one in send order.
        this.mHandlerThread = new HandlerThread("RadioEventHubThread");
        this.mHandlerThread.start();
        this.mHandler = new EventHandler(this.mHandlerThread.getLooper());
    }

    /**
     * Matches by reference, not equals. It takes no lock, so callers must hold the mListenerList
     * lock, as addListener and removeListener do.
     */
    public final ListenerRegistration findListenerEntry(Listener listener) {
        Iterator it = this.mListenerList.iterator();
        while (it.hasNext()) {
            ListenerRegistration lr = (ListenerRegistration) it.next();
            if (lr.listener == listener) {
                return lr;
            }
        }
        return null;
    }

    public final void addListener(Listener listener) {
        synchronized (this.mListenerList) {
            // Registering the same listener instance twice leaves one entry, so it is still called
            // once per event.
            if (findListenerEntry(listener) == null) {
                this.mListenerList.add(new ListenerRegistration(listener));
            }
        }
    }

    public final void removeListener(Listener listener) {
        synchronized (this.mListenerList) {
            ListenerRegistration lr = findListenerEntry(listener);
            // Removing a listener that was never added does nothing.
            if (lr != null) {
                this.mListenerList.remove(lr);
            }
        }
    }

    public final void sendWhat(T what) {
        sendEvent(new Event(what));
    }

    public final void sendWhatWithArg(T what, Object argObj) {
        sendEvent(new Event(what, argObj));
    }

    public final void sendEvent(Event event) {
        // A null what is logged and the event dropped, because ordinal() below would throw on it.
        if (event.what == null) {
            Log.w(TAG, "sendEvent fail! event=null or event.what=null");
        } else {
            // The enum ordinal becomes Message.what, but EventHandler reads only obj, so the
            // ordinal plays no part in delivery.
            this.mHandler.obtainMessage(event.what.ordinal(), event).sendToTarget();
        }
    }

    /**
     * Runs on the hub thread while holding the list lock. Other threads calling add or remove
     * block until delivery ends. Delivery walks a copy of the list, so a listener that adds or
     * removes from onEvent changes only later deliveries.
     */
    public static void dispatchEvent(EventHub eventHub, Event event) {
        Objects.requireNonNull(eventHub);
        if (event != null) {
            synchronized (eventHub.mListenerList) {
                Iterator it = new ArrayList<>(eventHub.mListenerList).iterator();
                while (it.hasNext()) {
                    ListenerRegistration elem = (ListenerRegistration) it.next();
                    // An exception from one listener is printed and skipped, so the listeners
                    // after it still receive the event.
                    try {
                        if (elem.handler != null) {
                            elem.handler.post(new ListenerEventRunnable(elem, event));
                        } else {
                            elem.listener.onEvent(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
