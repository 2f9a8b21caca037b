/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zalvora.far.subluego.colorRestore.download;

public class EncodeToMp4ForDownload
{
}
