// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
    void onCancelled(SyncError error);
}
