/*
 * Diagnostic helper that walks the device's codec list, logs the name of each encoder and, for
 * those whose supported types include AVC, logs the frame-rate range they allow at the given width
 * and height.
 */
package com.fenreDex.record;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;

import java.util.Arrays;

public class AvcHelper {
    static String TAG="AvcHelper";
    //打印AVC编码器在指定分辨率下支持的帧率范围
    public static void supportFpsInAvc(int w, int h) {
        // ALL_CODECS also lists codecs not meant for regular playback, so the walk covers every
        // encoder the platform exposes.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo mediaCodecInfo : mediaCodecList.getCodecInfos()) {
            if (!mediaCodecInfo.isEncoder())
                continue;
            Log.i(TAG, "codec name " + mediaCodecInfo.getName());
            String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
              // Every supported type of each encoder is checked, so an AVC encoder is found
              // wherever it lists AVC.
              if(Arrays.asList(supportedTypes).contains("video/avc")) {
                  MediaCodecInfo.CodecCapabilities codeCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                  try {
                      // getSupportedFrameRatesFor throws for sizes the encoder cannot handle; the
                      // exception is ignored, so such encoders log only their name.
                      Range<Double> supportedFrameRates = codeCapabilities.getVideoCapabilities().getSupportedFrameRatesFor(w, h);
                      if (supportedFrameRates != null)
                          Log.i(TAG, "fps range" + supportedFrameRates.getLower() + " -- " + supportedFrameRates.getUpper());
                  }catch (Exception e){

                  }

              }
        }
    }
}
