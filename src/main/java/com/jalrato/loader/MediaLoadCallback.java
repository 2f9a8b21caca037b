package com.jalrato.loader;

import com.jalrato.bean.MediaFolder;

import java.util.List;

/**
 * Receives the folders a load task found (called on the task's thread); the first is "all".
 */
public interface MediaLoadCallback {
    void loadMediaSuccess(List<MediaFolder> mediaFolderList);
}
