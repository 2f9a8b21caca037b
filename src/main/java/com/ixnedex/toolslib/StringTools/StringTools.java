package com.ixnedex.toolslib.StringTools;

/**
 * The protocol code's name for com.evvotec.StringTools.StringTools, whose members it inherits.
 */
public class StringTools extends com.evvotec.StringTools.StringTools {
}
