// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildKey);
    void onChildChanged(DataSnapshot snapshot, String previousChildKey);
    void onChildRemoved(DataSnapshot snapshot);
    void onChildMoved(DataSnapshot snapshot, String previousChildKey);
    void onCancelled(SyncError error);
}
