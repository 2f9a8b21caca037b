package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;

/**
 * A tag of a log card, {"id", "tabName"}. Serializable, as part of LogDetail; the app reads no
 * field of it.
 */
public class TabItem implements Serializable {

    private String id;
    private String tabName;
}
