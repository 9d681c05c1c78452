/*
 * Holds hosts and schemes lists like DevicePermittedUrlSchemeVo, but its getters return the fields
 * unchanged, including null.
 */
package com.symevan.android.smapp.network.response;

import java.util.List;

public class PermittedHostsSchemeVo {

    private List<String> hosts;
    private List<String> schemes;


    public List<String> getPermittedHosts(){return hosts;}

    public List<String> getPermittedSchemes(){return schemes;}

}
