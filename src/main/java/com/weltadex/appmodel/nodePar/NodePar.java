/*
 * Base for parameter sets that apply map updates and convert their values to and from the
 * pointer-decoded byte layout.
 */
package com.weltadex.appmodel.nodePar;

import java.util.ArrayList;
import java.util.Map;

public abstract class NodePar {
    NodePar() {};
    NodePar(Map<String, Object> args) {}

    abstract void update(Map<String, Object> args);

    public abstract ArrayList<Byte> toCollectionParBinary(String key, Object value);

    public abstract ParameterListInfo getParameterList(byte[] value, int pointer);
}
