package com.vellalor.driver.presenter;

/**
 * Answer of BaseActivity.permissionRequests: true when the permission is held.
 */
public interface RequestPermissionsListener {
    void PermissionRationale(boolean passRequestPermiss);
}
