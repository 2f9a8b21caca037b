package com.zalvora.far.subluego.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device-use record file helpers, as the usage screens know them: those of
 * utils.deviceutils.DeviceUseRecordFileUtils.
 */
public class DeviceUseRecordFileUtils extends com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils {

    /**
     * Full paths of the files in the folder; an empty list while the folder does not exist (the
     * usage screens count and walk the list as it comes).
     */
    public static List<String> getFilespath(String filePath) {
        List<String> paths = com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils.getFilespath(filePath);
        return paths != null ? paths : new ArrayList<String>();
    }
}
