package com.zalvora.far.subluego.utils;

/**
 * The device-use record file helpers, as the usage screens know them: those of
 * utils.deviceutils.DeviceUseRecordFileUtils.
 */
public class DeviceUseRecordFileUtils extends com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils {
}
