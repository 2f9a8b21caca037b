/*
 * Single-method test on a path; the default rejects empty paths and GIFs.
 */
package com.evvotec.mediaCompressor.luban;

public interface CompressionPredicate {

  boolean apply(String path);
}
