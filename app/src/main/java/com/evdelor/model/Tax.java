/*
 * Holds one tax entry as public strings, linked to another record by invoiceSr.
 */
package com.evdelor.model;

import java.io.Serializable;

public class Tax implements Serializable {

    public String sr;
    public String invoiceSr;
    public String taxname;
    public String taxPer;
    public String taxAmt;
    public String taxType;
}
