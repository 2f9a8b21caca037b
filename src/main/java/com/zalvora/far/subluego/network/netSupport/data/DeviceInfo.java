/*
 * Holds one set of device fields as strings plus one int, each stored and read through its own
 * getter and setter pair, with toString joining them all into one line. Nothing is validated or
 * derived: a setter stores the given value as is, null included, and a field never set stays null,
 * or 0 for the int.
 */
package com.zalvora.far.subluego.network.netSupport.data;

/**
 * No equals or hashCode override, so two instances with identical field values still compare
 * unequal and count as distinct keys in hash-based collections.
 */
public class DeviceInfo {
 //序列号
 private String sn;

 //机身序列号
 private String  machineSn;

 //设备型号
 private String  deviceName;

 //注册时间
 private String  regTime;
 
 //维保时间
 private String serviceTime;

 //升级专用uuid
 private String stUuid;

    //硬件版本
 private String  hVersion;

    //软件版本
 private String  sVersion;


    //bootloader版本
 private String blVersion;

    //双摄版本
 private String specialVersion;

    //选择升级固件的名字
 private String  stName;

        //设备是否可以升级
 private int isUpdate;

 public String getSn() {
  return sn;
 }

 public void setSn(String sn) {
  this.sn = sn;
 }

 public String getMachineSn() {
  return machineSn;
 }

 public void setMachineSn(String machineSn) {
  this.machineSn = machineSn;
 }

 public String getDeviceName() {
  return deviceName;
 }

 public void setDeviceName(String deviceName) {
  this.deviceName = deviceName;
 }

 public String getRegTime() {
  return regTime;
 }

 public void setRegTime(String regTime) {
  this.regTime = regTime;
 }

 public String getServiceTime() {
  return serviceTime;
 }

 public void setServiceTime(String serviceTime) {
  this.serviceTime = serviceTime;
 }

 public String getStUuid() {
  return stUuid;
 }

 public void setStUuid(String stUuid) {
  this.stUuid = stUuid;
 }

 public String gethVersion() {
  return hVersion;
 }

 public void sethVersion(String hVersion) {
  this.hVersion = hVersion;
 }

 public String getsVersion() {
  return sVersion;
 }

 public void setsVersion(String sVersion) {
  this.sVersion = sVersion;
 }

 public String getBlVersion() {
  return blVersion;
 }

 public void setBlVersion(String blVersion) {
  this.blVersion = blVersion;
 }

 public String getSpecialVersion() {
  return specialVersion;
 }

 public void setSpecialVersion(String specialVersion) {
  this.specialVersion = specialVersion;
 }

 public String getStName() {
  return stName;
 }

 public void setStName(String stName) {
  this.stName = stName;
 }

 /**
  * A plain int rather than a boolean: any value passed to the setter is kept, and a fresh instance
  * reports 0.
  */
 public int getIsUpdate() {
  return isUpdate;
 }

 public void setIsUpdate(int isUpdate) {
  this.isUpdate = isUpdate;
 }

 @Override
 public String toString() {
  // Unset string fields print as the word null inside quotes, e.g. sn='null', because string
  // concatenation turns a null reference into that text; isUpdate is the one value printed without
  // quotes.
  return "DeviceInfo{" +
          "sn='" + sn + '\'' +
          ", machineSn='" + machineSn + '\'' +
          ", deviceName='" + deviceName + '\'' +
          ", regTime='" + regTime + '\'' +
          ", serviceTime='" + serviceTime + '\'' +
          ", stUuid='" + stUuid + '\'' +
          ", hVersion='" + hVersion + '\'' +
          ", sVersion='" + sVersion + '\'' +
          ", blVersion='" + blVersion + '\'' +
          ", specialVersion='" + specialVersion + '\'' +
          ", stName='" + stName + '\'' +
          ", isUpdate=" + isUpdate +
          '}';
 }
}
