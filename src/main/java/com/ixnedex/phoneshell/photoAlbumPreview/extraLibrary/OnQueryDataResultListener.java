package com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary;

import java.util.List;

/**
 * Result of one page query; hasMore is true while the page brought items.
 */
public interface OnQueryDataResultListener<T> {
    void onComplete(List<T> result, int currentPage, boolean hasMore);
}
