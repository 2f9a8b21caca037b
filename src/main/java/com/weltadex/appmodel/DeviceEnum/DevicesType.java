/*
 * Lists device kinds, each with a string rawValue and an int value. There are no lookup methods,
 * so code in the package reads the fields directly.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum DevicesType {

    unknown("unknown", 0),
    mix("mix", 1),
    nano("nano", 2),
    mini("mini", 3);

    String rawValue;
    int value;

    DevicesType (String rawValue, int value) {
        this.rawValue = rawValue;
        this.value = value;
    }

}
