/*
 * Holds one post: author head image, name, country, text content, and a list of image strings. No
 * field is required or validated, and the list getter returns the same list that was set.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

public class MyAllPostBean {
    private String postHeadimage;
    private String postName;
    private String postCountry;
    private String postContent;

    public String getPostHeadimage() {
        return postHeadimage;
    }

    public void setPostHeadimage(String postHeadimage) {
        this.postHeadimage = postHeadimage;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostCountry() {
        return postCountry;
    }

    public void setPostCountry(String postCountry) {
        this.postCountry = postCountry;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public List<String> getPostimageList() {
        return postimageList;
    }

    public void setPostimageList(List<String> postimageList) {
        this.postimageList = postimageList;
    }

    /**
     * Starts null. Because the setter stores the caller's list, later edits to that list show
     * through getPostimageList().
     */
    private List<String> postimageList;
}
