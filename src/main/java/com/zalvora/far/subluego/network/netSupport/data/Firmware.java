package com.zalvora.far.subluego.network.netSupport.data;

/**
 * Latest firmware answer of firmware/getFirmware. The app reads none of its fields.
 */
public class Firmware {
}
