// Stand-in for the Wilddog SDK (in-memory, this process only): one shared data tree, no server.
package com.wilddog.client;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.util.*;

public class WilddogSync {
    static final String URL = "https://local.wilddogio.com";
    private static final WilddogSync INSTANCE = new WilddogSync();
    /** Tree of TreeMaps, Lists and leaves. Stored nodes are never mutated, only replaced. */
    private Object root;
    private boolean connected = true;
    private final List<Reg> regs = new ArrayList<Reg>();
    private final List<Runnable> onDisconnect = new ArrayList<Runnable>();

    public static WilddogSync getInstance() { return INSTANCE; }
    public SyncReference getReference() { return new SyncReference(""); }
    public SyncReference getReference(String path) { return new SyncReference(path); }

    /** Drops the (simulated) connection for good: .info/connected becomes false, then every onDisconnect op runs. */
    public void goOffline() {
        // Unlike the real SDK, where the server carries out onDisconnect ops once the connection
        // drops and goOnline can reconnect, this stub runs them locally at once and has no way
        // back online.
        List<Runnable> ops;
        synchronized (this) {
            if (!connected) return;
            connected = false;
            ops = new ArrayList<Runnable>(onDisconnect);
            onDisconnect.clear();
            notifyRegs();
        }
        for (Runnable r : ops) r.run();
    }

    synchronized void addOnDisconnect(Runnable op) { if (connected) onDisconnect.add(op); }
    synchronized boolean isConnected() { return connected; }

    static List<String> split(String path) {
        List<String> p = new ArrayList<String>();
        for (String s : path.split("/")) if (!s.isEmpty()) p.add(s);
        return p;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** Writes each absolute path -> value as one change, then tells the listeners. */
    synchronized void write(Map<String, Object> ops) {
        for (Map.Entry<String, Object> e : ops.entrySet()) {
            List<String> p = split(e.getKey());
            if (!p.isEmpty() && p.get(0).equals(".info")) continue;
            root = put(root, p, 0, norm(e.getValue()));
        }
        notifyRegs();
    }

    synchronized Object read(List<String> p) {
        if (!p.isEmpty() && p.get(0).equals(".info"))
            return p.size() == 2 && p.get(1).equals("connected") ? connected : null;
        return get(root, p);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> p, int i, Object v) {
        if (i == p.size()) return v;
        // Children are kept in plain string order, so key "10" sorts before "9"; the real SDK
        // orders integer-like keys numerically, which also changes the order and prevChildName
        // that child listeners see.
        Map<String, Object> m = new TreeMap<String, Object>();
        if (node instanceof Map) m.putAll((Map<String, Object>) node);
        else if (node instanceof List) for (int k = 0; k < ((List<?>) node).size(); k++) m.put("" + k, ((List<?>) node).get(k));
        Object c = put(m.get(p.get(i)), p, i + 1, v);
        if (c == null) m.remove(p.get(i)); else m.put(p.get(i), c);
        return m.isEmpty() ? null : m;
    }

    static Object get(Object node, List<String> p) {
        for (String k : p) {
            if (node instanceof Map) node = ((Map<?, ?>) node).get(k);
            else if (node instanceof List && k.matches("\\d{1,9}") && Integer.parseInt(k) < ((List<?>) node).size())
                node = ((List<?>) node).get(Integer.parseInt(k));
            else return null;
        }
        return node;
    }

    /** Maps become TreeMaps (null children dropped, empty -> null), arrays and collections become Lists. */
    static Object norm(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = norm(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v != null && v.getClass().isArray()) {
            List<Object> l = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(v); i++) l.add(Array.get(v, i));
            v = l;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (Collection<?>) v) l.add(norm(o));
            return l.isEmpty() ? null : l;
        }
        return v;
    }

    /** A mutable deep copy for callers. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (List<?>) v) l.add(copy(o));
            return l;
        }
        return v;
    }

    // ---- listeners ----

    /** One registered listener: a value listener (value != null) or a child listener over a query. */
    static final class Reg {
        final Query q; final ValueEventListener value; final ChildEventListener child;
        volatile boolean active = true;
        Object last; Map<String, Object> lastKids = new LinkedHashMap<String, Object>();
        Reg(Query q, ValueEventListener v, ChildEventListener c) { this.q = q; value = v; child = c; }
    }

    synchronized void add(final Reg r, boolean once) {
        if (once) {
            final DataSnapshot s = new DataSnapshot(r.q.key(), read(r.q.path));
            post(new Runnable() { public void run() { r.value.onDataChange(s); } });
            return;
        }
        regs.add(r);
        if (r.value != null) {
            r.last = read(r.q.path);
            final DataSnapshot s = new DataSnapshot(r.q.key(), r.last);
            post(new Runnable() { public void run() { if (r.active) r.value.onDataChange(s); } });
        } else {
            update(r);
        }
    }

    synchronized void remove(Query q, Object listener) {
        for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
            Reg r = it.next();
            if ((r.value == listener || r.child == listener) && r.q.path.equals(q.path)) { r.active = false; it.remove(); }
        }
    }

    /**
     * No path in this stub ever calls onCancelled, whereas the real SDK calls it when security
     * rules deny a read.
     */
    private void notifyRegs() {
        for (Reg r : new ArrayList<Reg>(regs)) {
            if (r.value == null) { update(r); continue; }
            Object cur = read(r.q.path);
            if (cur == null ? r.last == null : cur.equals(r.last)) continue;
            r.last = cur;
            final Reg fr = r;
            final DataSnapshot s = new DataSnapshot(r.q.key(), cur);
            post(new Runnable() { public void run() { if (fr.active) fr.value.onDataChange(s); } });
        }
    }

    /** Diffs the query's matching children against what the child listener last saw. */
    private void update(final Reg r) {
        Object node = read(r.q.path);
        final Map<String, Object> kids = new LinkedHashMap<String, Object>();
        if (node instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
            if (r.q.matches(e.getValue())) kids.put((String) e.getKey(), e.getValue());
        final Map<String, Object> old = r.lastKids;
        r.lastKids = kids;
        if (kids.equals(old)) return;
        post(new Runnable() {
            public void run() {
                String prev = null;
                for (Map.Entry<String, Object> e : old.entrySet())
                    if (r.active && !kids.containsKey(e.getKey())) r.child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                for (Map.Entry<String, Object> e : kids.entrySet()) {
                    Object was = old.get(e.getKey());
                    DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    if (!r.active) return;
                    if (was == null) r.child.onChildAdded(s, prev);
                    else if (!was.equals(e.getValue())) r.child.onChildChanged(s, prev);
                    prev = e.getKey();
                }
            }
        });
    }
}
