package com.zalvora.far.subluego.bean;

/**
 * One raw depth sample of a usage record, in hundredths of a metre as the device sends it.
 */
public class DepthBean {

    private int depth;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
