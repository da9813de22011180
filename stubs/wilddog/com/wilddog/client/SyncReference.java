// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncReference extends Query {
    public interface CompletionListener {
        void onComplete(SyncError error, SyncReference ref);
    }

    SyncReference(String path) { super(WilddogSync.split(path), null, null); }

    String pathString() {
        StringBuilder b = new StringBuilder();
        for (String s : path) b.append('/').append(s);
        return b.toString();
    }

    /** path may hold several segments separated by '/'. */
    public SyncReference child(String path) { return new SyncReference(pathString() + "/" + path); }

    public void setValue(Object value) { setValue(value, null); }
    public void setValue(Object value, CompletionListener l) {
        WilddogSync.getInstance().write(Collections.singletonMap(pathString(), value));
        done(l);
    }
    /** Sets each given key (which may itself be a path); other children stay as they are. */
    public void updateChildren(Map<String, Object> children) {
        Map<String, Object> ops = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : children.entrySet()) ops.put(pathString() + "/" + e.getKey(), e.getValue());
        WilddogSync.getInstance().write(ops);
    }
    public void removeValue() { setValue(null, null); }
    public void removeValue(CompletionListener l) { setValue(null, l); }

    public OnDisconnect onDisconnect() { return new OnDisconnect(this); }

    /**
     * Always reports success with a null error, right after the local write, while the real SDK
     * passes a SyncError to the listener when a write fails.
     */
    void done(final CompletionListener l) {
        if (l != null) WilddogSync.post(new Runnable() { public void run() { l.onComplete(null, SyncReference.this); } });
    }

    @Override public String toString() { return WilddogSync.URL + pathString(); }
}
