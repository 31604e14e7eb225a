package com.velverex;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin (force-lock policy) that lets the screen-off shortcut call lockNow().
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
