/*
 * Receives image compression events: onStart, a result File, or a Throwable.
 */
package com.evvotec.mediaCompressor.luban;

import java.io.File;

public interface OnCompressListener {


  void onStart();


  void onSuccess(File file);


  void onError(Throwable e);
}
