package com.zalvora.far.subluego.protocol;

/**
 * One codec-A command: node number, md ("cmd"/"res"/"notify"/"event"), type ("GetPara",
 * "SetPara", ...) and par, a List of parameter names or a List holding one name-to-value Map.
 */
public class StCmd {
    private int node;
    private String md;
    private String type;
    private Object par;

    public int getNode() {
        return node;
    }

    public void setNode(int node) {
        this.node = node;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getPar() {
        return par;
    }

    public void setPar(Object par) {
        this.par = par;
    }
}
