// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

/** An immutable copy of the data at one location, taken when the event was raised. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) { this.key = key; this.value = value; }

    public String getKey() { return key; }
    /** A Map, List, String, Number or Boolean (a fresh copy on each call), or null when nothing is stored. */
    public Object getValue() { return WilddogSync.copy(value); }
    public boolean exists() { return value != null; }

    public DataSnapshot child(String path) {
        java.util.List<String> p = WilddogSync.split(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), WilddogSync.get(value, p));
    }

    @Override public String toString() { return "DataSnapshot { key = " + key + ", value = " + value + " }"; }
}
