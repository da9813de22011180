// Stand-in for the Wilddog SDK (in-memory, this process only).
package com.wilddog.client;

public class SyncError {
    private final int code;
    private final String message;

    public SyncError(int code, String message) { this.code = code; this.message = message; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    @Override public String toString() { return "SyncError: " + message; }
}
