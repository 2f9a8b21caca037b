/*
 * Maps a file path string to the string returned by rename.
 */
package com.evvotec.mediaCompressor.luban;

public interface OnRenameListener {

    String rename(String filePath);
}
