package com.jalrato.bean;

import java.util.ArrayList;

/**
 * A folder of media found on the phone, or the "all" folder that holds every medium.
 */
public class MediaFolder {
    private String folderName;
    private String folderCover;
    private ArrayList<MediaFile> mediaFileList;

    public MediaFolder(String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
