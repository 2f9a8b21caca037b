/*
 * Holds a decoded parameter map plus the index where reading continues.
 */
package com.weltadex.appmodel.nodePar;

import java.util.LinkedHashMap;

public class ParameterListInfo {
    public LinkedHashMap<String, Object> collectionPar = null;
    public int nextPointer = 0;
}
