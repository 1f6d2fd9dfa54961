/*
 * Reports the device serial number as read from Build.SERIAL.
 */
package server;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 设备序列号
     */
    public String getSerial() {
        return Build.SERIAL;
    }
}
