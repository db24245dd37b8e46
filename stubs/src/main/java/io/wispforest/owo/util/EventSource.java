// Stand-in for owo-lib's EventSource: the listeners subscribed to one event.
package io.wispforest.owo.util;

import java.util.ArrayList;
import java.util.List;

public final class EventSource<T> {
    public final List<T> listeners = new ArrayList<>();

    /**
     * Returns nothing here; owo-lib returns a subscription that can cancel the listener.
     */
    public void subscribe(T listener) {
        listeners.add(listener);
    }
}
