/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.evvotec.FastBleLib;

public class FastBleLibTools {
}
