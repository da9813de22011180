// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

import java.util.List;

/** A location plus an optional orderByChild(..).equalTo(..) filter over its children. */
public class Query {
    final List<String> path;
    final String orderKey;
    final Object equal;

    Query(List<String> path, String orderKey, Object equal) { this.path = path; this.orderKey = orderKey; this.equal = equal; }

    String key() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    boolean matches(Object child) {
        if (orderKey == null) return true;
        Object v = WilddogSync.get(child, WilddogSync.split(orderKey));
        return equal == null ? v == null : equal.equals(v);
    }

    public Query orderByChild(String childKey) { return new Query(path, childKey, equal); }
    public Query equalTo(String value) { return new Query(path, orderKey, value); }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        WilddogSync.getInstance().add(new WilddogSync.Reg(this, l, null), false);
        return l;
    }
    public void addListenerForSingleValueEvent(ValueEventListener l) {
        WilddogSync.getInstance().add(new WilddogSync.Reg(this, l, null), true);
    }
    public ChildEventListener addChildEventListener(ChildEventListener l) {
        WilddogSync.getInstance().add(new WilddogSync.Reg(this, null, l), false);
        return l;
    }
    public void removeEventListener(ValueEventListener l) { WilddogSync.getInstance().remove(this, l); }
    public void removeEventListener(ChildEventListener l) { WilddogSync.getInstance().remove(this, l); }
}
