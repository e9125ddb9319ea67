/*
 * Stand-in for the org.guru update SDK, which can't be had here: it keeps the updater switch, the
 * context given at init and the registered listeners, and a ping reaches every listener.
 */
package org.guru;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GuruSdk {

    public interface Listener {
        void onPing(long time);
    }

    public static final class Updater {
        private volatile boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class Settings {
        public final Updater updater = new Updater();
    }

    public static final class Core {
        public final Settings settings = new Settings();
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private volatile Context context;

        public void register(Listener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregister(Listener listener) {
            listeners.remove(listener);
        }

        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        public boolean isActive() {
            return context != null;
        }

        public void ping() {
            long now = System.currentTimeMillis();
            for (Listener listener : listeners) {
                listener.onPing(now);
            }
        }
    }

    private static final GuruSdk INSTANCE = new GuruSdk();

    public final Core core = new Core();

    public static GuruSdk getInstance() {
        return INSTANCE;
    }
}
