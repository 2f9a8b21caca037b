/*
 * Supplies a source that can be opened as a stream, closed, and identified by path.
 */
package com.evvotec.mediaCompressor.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

  InputStream open() throws IOException;

  void close();

  String getPath();

}
