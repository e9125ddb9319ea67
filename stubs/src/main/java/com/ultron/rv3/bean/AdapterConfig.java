/*
 * Stand-in for the com.ultron.rv3 root SDK, which can't be had here: the root setup of this device,
 * the su path found and whether su last answered as root.
 */
package com.ultron.rv3.bean;

public final class AdapterConfig {

    public final String suPath;
    public final boolean granted;

    public AdapterConfig(String suPath, boolean granted) {
        this.suPath = suPath;
        this.granted = granted;
    }
}
