package com.zalvora.far.subluego.network.netSupport.data;

/**
 * Answer of device/regDevice. The app reads none of its fields.
 */
public class RegDevice {
}
