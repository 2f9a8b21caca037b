package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class VideoThumbnailUtils {

	/**
	 * 获取本地视频的缩略图
	 * 
	 * @param videoPath
	 *            要获取缩略图的视频路径
	 * @param width
	 *            缩略图的宽度
	 * @param height
	 *            缩略图的高度
	 * @param kind
	 *            缩略图的类型
	 * @return 返回一个Bitmap
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			// Recycles the full frame after centre-cropping it to width x height; null when the
			// video gives no frame.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
