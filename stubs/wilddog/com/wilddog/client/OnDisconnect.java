// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

/** Writes queued until the connection drops (WilddogSync.goOffline()). */
public class OnDisconnect {
    private final SyncReference ref;

    OnDisconnect(SyncReference ref) { this.ref = ref; }

    public void removeValue() { setValue(null, null); }
    /** The listener is told once the write is queued, as the server would acknowledge it. */
    public void setValue(Object value, SyncReference.CompletionListener l) {
        final Object v = WilddogSync.norm(value);
        if (!WilddogSync.getInstance().isConnected()) return;
        WilddogSync.getInstance().addOnDisconnect(new Runnable() { public void run() { ref.setValue(v); } });
        ref.done(l);
    }
}
