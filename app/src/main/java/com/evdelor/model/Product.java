/*
 * Holds one product line, linked to another record by invoiceSr. Quantities, rates, discounts and
 * amounts stay text, so callers parse them before any arithmetic.
 */
package com.evdelor.model;

import java.io.Serializable;

public class Product implements Serializable{

    public String sr;
    public String HsnSac;
    public String name;
    public String qty;
    public String unit;
    public String disPer;
    public String disAmt;
    public String grossAmt;
    public String ttTaxPer;
    public String ttTaxAmt;
    public String netRate;
    public String netAmt;
    public String invoiceSr;
    public String productID;
}
