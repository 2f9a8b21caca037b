package com.okhttpNetwork.data;

/**
 * Parsed answer that the download client's file callbacks pass next to the downloaded file. A
 * plain file download has no JSON answer, and no caller reads it.
 */
public class BaseData {
}
