/*
 * Holds one address record as public string fields and is serializable so it can be passed whole.
 * It carries a shipping-prefixed set and a plain set of address fields, plus invoiceSr linking it
 * to another record.
 */
package com.evdelor.model;

import java.io.Serializable;

public class Address implements Serializable {
    public String sr;
    public String adrsSr;
    public String billAdrsType;
    public String shippingAdderss1;
    public String shippingLocation;
    public String shippingCity;
    public String shippingState;
    public String shippingPincode;
    public String shippingCountry;
    public String invoiceSr;
    public String adrsType;
    public String name;
    public String address1;
    public String location;
    public String city;
    public String state;
    public String pinCode;
    public String country;
    public String addressCategory;

}
