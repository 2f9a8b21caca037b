/*
 * Shared constants for the color-restore code: format name strings, output folder paths under
 * external storage, the decoder's flexible YUV420 color format and a default timeout value.
 */
package com.zalvora.far.subluego.colorRestore;

import android.media.MediaCodecInfo;
import android.os.Environment;

public interface Constant {
    String FORMAT_I420 = "FORMAT_I420";
    String FORMAT_NV12 = "FORMAT_NV12";
    String FORMAT_NV21 = "FORMAT_NV21";
    String FORMAT_JPEG = "FORMAT_JPEG";
    String OUT_DIR = Environment.getExternalStorageDirectory() + "/已经废弃/";
    String OUT_IMAGE_DIR = Environment.getExternalStorageDirectory() + "/已经废弃/";
    int DECODE_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    long DEFAULT_TIMEOUT_US = 10000;
}
