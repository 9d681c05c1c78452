/*
 * Holds allowed hosts and schemes as string lists. Each getter returns the stored list, or a new
 * empty ArrayList when the field is null, so callers can iterate without a null check.
 */
package com.symevan.android.smapp.network.response.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicePermittedUrlSchemeVo {

    private List<String> hosts;
    private List<String> schemes;

    public List<String> getDeviceHostVo() {
        return hosts == null ? new ArrayList<>() : hosts;
    }

    public List<String> getDeviceSchemeVo() {
        return schemes == null ? new ArrayList<>() : schemes;
    }

    @Override
    public String toString() {
        return "DevicePermittedUrlSchemeVo{" +
                "deviceHostVo=" + hosts +
                ", deviceSchemVo=" + schemes +
                '}';
    }
}
