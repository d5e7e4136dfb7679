/*
 * Holds one order's details as nine String fields, each with a public getter and setter that store
 * and return the value unchanged, with every field null until its setter runs.
 */
package com.eldetec.objects;

public class Orders {

  private String ordersId;
  private String ordersPlaceId;
  private String ordersPlaceName;
  private String ordersPlaceAddress;
  /**
   * The amount is text, so totals or comparisons need parsing by the caller, and "10.5" and
   * "10.50" are different Strings even though they are equal as numbers.
   */
  private String ordersAmount;
  private String ordersStatus;
  /**
   * Time is a plain string too, so sorting orders by it as text gives time order only if every
   * writer uses one fixed-width format.
   */
  private String ordersTime;
  private String ordersUserAddress;
  private String ordersUserRegion;
  
  
  
  
  /**
   * The accessors appear in a different order from the fields, which has no effect: each pair
   * reads and writes only its own field.
   */
  public String getOrdersUserAddress() {
    return ordersUserAddress;
  }
  public void setOrdersUserAddress(String ordersUserAddress) {
    this.ordersUserAddress = ordersUserAddress;
  }
  public String getOrdersUserRegion() {
    return ordersUserRegion;
  }
  public void setOrdersUserRegion(String ordersUserRegion) {
    this.ordersUserRegion = ordersUserRegion;
  }
  public String getOrdersPlaceId() {
    return ordersPlaceId;
  }
  public void setOrdersPlaceId(String ordersPlaceId) {
    this.ordersPlaceId = ordersPlaceId;
  }
  public String getOrdersId() {
    return ordersId;
  }
  public void setOrdersId(String ordersId) {
    this.ordersId = ordersId;
  }
  public String getOrdersPlaceName() {
    return ordersPlaceName;
  }
  public void setOrdersPlaceName(String ordersPlaceName) {
    this.ordersPlaceName = ordersPlaceName;
  }
  public String getOrdersPlaceAddress() {
    return ordersPlaceAddress;
  }
  public void setOrdersPlaceAddress(String ordersPlaceAddress) {
    this.ordersPlaceAddress = ordersPlaceAddress;
  }
  public String getOrdersAmount() {
    return ordersAmount;
  }
  public void setOrdersAmount(String ordersAmount) {
    this.ordersAmount = ordersAmount;
  }
  public String getOrdersStatus() {
    return ordersStatus;
  }
  public void setOrdersStatus(String ordersStatus) {
    this.ordersStatus = ordersStatus;
  }
  public String getOrdersTime() {
    return ordersTime;
  }
  public void setOrdersTime(String ordersTime) {
    this.ordersTime = ordersTime;
  }
  
  
  
  

}
