/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zalvora.far.subluego.utils.deviceutils;

public class DeviceUseRecordListUtils {
}
