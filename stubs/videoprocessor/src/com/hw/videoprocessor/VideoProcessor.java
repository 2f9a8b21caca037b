// Stand-in for VideoProcessor (com.hw.videoprocessor, not served): re-encodes a video to H.264 in an MP4 file
// with MediaExtractor, MediaCodec and MediaMuxer: decoded frames (flexible YUV 4:2:0 images) are scaled to the
// output size (nearest sample), encoded at the given bitrate, and kept only between start and end time; an AAC
// sound track is copied over for the same span; the rotation of the source is kept as the orientation hint.
package com.hw.videoprocessor;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes the first video track of the input into an H.264 MP4 through the builder-style
 * Processor. process() feeds extractor samples to a decoder and scales each decoded YUV image into
 * an encoder input image. drain() writes the encoded output to a muxer, which it starts on the
 * encoder's first output format. Any AAC track is then copied without re-encoding over the same
 * time span, with its times shifted so the span starts at zero.
 */
public class VideoProcessor {

    private static final long TIMEOUT_US = 10000;

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private Uri input;
        private String output;
        private int outWidth, outHeight, bitrate;
        private int startTimeMs = -1, endTimeMs = -1;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(Uri input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec decoder = null, encoder = null;
            MediaMuxer muxer = null;
            boolean muxing = false;
            try {
                extractor.setDataSource(context, input, null);
                int videoTrack = -1, audioTrack = -1;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/") && videoTrack < 0) {
                        videoTrack = i;
                    } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) && audioTrack < 0) {
                        audioTrack = i;
                    }
                }
                if (videoTrack < 0) {
                    throw new IOException("no video track in " + input);
                }
                MediaFormat in = extractor.getTrackFormat(videoTrack);
                int srcW = in.getInteger(MediaFormat.KEY_WIDTH), srcH = in.getInteger(MediaFormat.KEY_HEIGHT);
                long durationUs = in.containsKey(MediaFormat.KEY_DURATION) ? in.getLong(MediaFormat.KEY_DURATION) : 0;
                long startUs = startTimeMs > 0 ? startTimeMs * 1000L : 0;
                long endUs = endTimeMs > 0 ? endTimeMs * 1000L : (durationUs > 0 ? durationUs : Long.MAX_VALUE);
                int w = outWidth > 0 ? outWidth : srcW, h = outHeight > 0 ? outHeight : srcH;
                if ((w > h) != (srcW > srcH) && w != h && srcW != srcH) {
                    int t = w; // the size was given upright for a rotated source: match the stored frames
                    w = h;
                    h = t;
                }
                w &= ~1;
                h &= ~1;
                int frameRate = in.containsKey(MediaFormat.KEY_FRAME_RATE) ? in.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
                int rate = bitrate > 0 ? bitrate
                        : in.containsKey(MediaFormat.KEY_BIT_RATE) ? in.getInteger(MediaFormat.KEY_BIT_RATE) : w * h * 3;

                muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (in.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(in.getInteger(MediaFormat.KEY_ROTATION));
                }

                decoder = MediaCodec.createDecoderByType(in.getString(MediaFormat.KEY_MIME));
                // Frames are taken as flexible YUV images and scaled in memory by nearest sample.
                // The library instead renders decoded frames through an OpenGL surface into the
                // encoder's input surface, so picture quality and speed can differ from it.
                in.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                decoder.configure(in, null, null, 0);
                decoder.start();
                MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
                outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                outFormat.setInteger(MediaFormat.KEY_BIT_RATE, rate);
                outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();

                extractor.selectTrack(videoTrack);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
                int[] tracks = {-1, -1}; // muxer tracks: video, audio
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo(), encoded = new MediaCodec.BufferInfo();
                boolean inputDone = false, decodeDone = false, encodeDone = false;
                while (!encodeDone) {
                    if (!inputDone) {
                        int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                            long time = extractor.getSampleTime();
                            if (size < 0 || time > endUs) {
                                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(index, 0, size, time, extractor.getSampleFlags());
                                extractor.advance();
                            }
                        }
                    }
                    if (!decodeDone) {
                        int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                        if (index >= 0) {
                            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                            long time = info.presentationTimeUs;
                            if (info.size > 0 && time >= startUs && time <= endUs) {
                                Image frame = decoder.getOutputImage(index);
                                if (frame == null) {
                                    throw new IOException("the decoder gives no YUV image");
                                }
                                int in2 = dequeueInput(encoder, tracks, muxer, audioFormat);
                                Image target = encoder.getInputImage(in2);
                                scale(frame, target);
                                frame.close();
                                encoder.queueInputBuffer(in2, 0, w * h * 3 / 2, time - startUs, 0);
                                if (listener != null && endUs != Long.MAX_VALUE && endUs > startUs) {
                                    listener.onProgress(Math.min(1f, (float) (time - startUs) / (endUs - startUs)));
                                }
                            }
                            decoder.releaseOutputBuffer(index, false);
                            if (eos) {
                                int in2 = dequeueInput(encoder, tracks, muxer, audioFormat);
                                encoder.queueInputBuffer(in2, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                decodeDone = true;
                            }
                        }
                    }
                    encodeDone = drain(encoder, tracks, muxer, audioFormat, encoded);
                }
                muxing = tracks[0] >= 0;
                if (tracks[1] >= 0) {
                    copyAudio(audioTrack, tracks[1], muxer, startUs, endUs);
                }
                if (listener != null) {
                    listener.onProgress(1f);
                }
            } finally {
                extractor.release();
                if (decoder != null) {
                    decoder.release();
                }
                if (encoder != null) {
                    encoder.release();
                }
                if (muxer != null) {
                    if (muxing) {
                        muxer.stop();
                    }
                    muxer.release();
                }
            }
        }

        /** Waits for a free encoder input, draining encoded output meanwhile. */
        private int dequeueInput(MediaCodec encoder, int[] tracks, MediaMuxer muxer, MediaFormat audioFormat) {
            while (true) {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    return index;
                }
                drain(encoder, tracks, muxer, audioFormat, new MediaCodec.BufferInfo());
            }
        }

        /** Moves encoded output into the muxer (starting it on the first format); true once the stream ended. */
        private boolean drain(MediaCodec encoder, int[] tracks, MediaMuxer muxer, MediaFormat audioFormat,
                              MediaCodec.BufferInfo info) {
            while (true) {
                int index = encoder.dequeueOutputBuffer(info, 0);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    tracks[0] = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        tracks[1] = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                } else if (index >= 0) {
                    boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && tracks[0] >= 0) {
                        ByteBuffer data = encoder.getOutputBuffer(index);
                        data.position(info.offset).limit(info.offset + info.size);
                        muxer.writeSampleData(tracks[0], data, info);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if (eos) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        private void copyAudio(int audioTrack, int muxerTrack, MediaMuxer muxer, long startUs, long endUs) throws IOException {
            MediaExtractor audio = new MediaExtractor();
            try {
                audio.setDataSource(context, input, null);
                audio.selectTrack(audioTrack);
                audio.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (true) {
                    int size = audio.readSampleData(buffer, 0);
                    long time = audio.getSampleTime();
                    if (size < 0 || time > endUs) {
                        break;
                    }
                    if (time >= startUs) {
                        info.set(0, size, time - startUs, audio.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        muxer.writeSampleData(muxerTrack, buffer, info);
                    }
                    audio.advance();
                }
            } finally {
                audio.release();
            }
        }

        /** Copies a YUV 4:2:0 image into another of any size, each plane by nearest sample. */
        private static void scale(Image src, Image dst) {
            Rect crop = src.getCropRect();
            Image.Plane[] sp = src.getPlanes(), dp = dst.getPlanes();
            for (int p = 0; p < 3; p++) {
                int div = p == 0 ? 1 : 2;
                int sw = crop.width() / div, sh = crop.height() / div, sx0 = crop.left / div, sy0 = crop.top / div;
                int dw = dst.getWidth() / div, dh = dst.getHeight() / div;
                ByteBuffer in = sp[p].getBuffer(), out = dp[p].getBuffer();
                int sRow = sp[p].getRowStride(), sPix = sp[p].getPixelStride();
                int dRow = dp[p].getRowStride(), dPix = dp[p].getPixelStride();
                for (int y = 0; y < dh; y++) {
                    int sy = sy0 + y * sh / dh;
                    for (int x = 0; x < dw; x++) {
                        int sx = sx0 + x * sw / dw;
                        out.put(y * dRow + x * dPix, in.get(sy * sRow + sx * sPix));
                    }
                }
            }
        }
    }
}
