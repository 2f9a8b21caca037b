/*
 * Pairs a long logTimestamp with a deviceId string, the same field names that LogDetail uses,
 * through plain accessors with no checks.
 */
package com.zalvora.far.subluego.network.netSupport.data;

public class TimeStamp {
 private long logTimestamp;
    private String deviceId;

 public long getLogTimestamp() {
  return logTimestamp;
 }

 public void setLogTimestamp(long logTimestamp) {
  this.logTimestamp = logTimestamp;
 }

 public String getDeviceId() {
  return deviceId;
 }

 public void setDeviceId(String deviceId) {
  this.deviceId = deviceId;
 }
}
