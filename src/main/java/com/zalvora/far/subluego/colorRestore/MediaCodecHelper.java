/*
 * Reads the AVC color formats that an already created codec supports and checks that list for one
 * particular YUV420 format. EncodeToMp4 uses the two checks to pick its input color format.
 */
package com.zalvora.far.subluego.colorRestore;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class MediaCodecHelper {

    static String TAG = "MediaCodecHelper";

    /**
     * Returns the color formats the codec supports for AVC.
     */
    public static int[] getEncoderColorFormats(MediaCodec mediaCodec) {
        MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();

        MediaCodecInfo.CodecCapabilities capabilities;

        // Throws IllegalArgumentException if the codec has no AVC support, and the callers here do
        // not catch it.
        capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

        return capabilities.colorFormats;
    }

    /**
     * Whether the encoder supports YUV420SemiPlanar.
     */
    public static boolean isSupport420SemiPlanarInEncoder(MediaCodec mediaCodec) {
        // Linear scan; a null list or no match returns false.
        int[] colorFormats = getEncoderColorFormats(mediaCodec);
        if (colorFormats != null) {
            for (int color : colorFormats) {
                if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the encoder supports YUV420Flexible.
     */
    public static boolean isSupport420FlexibleInEncoder(MediaCodec mediaCodec) {
        // Same scan as above, for the flexible format.
        int[] colorFormats = getEncoderColorFormats(mediaCodec);
        if (colorFormats != null) {
            for (int color : colorFormats) {
                if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                    return true;
                }
            }
        }
        return false;
    }
}
