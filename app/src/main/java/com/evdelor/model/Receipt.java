/*
 * Holds one receipt's numbers and amounts as public strings. PaidAmt, BalnceAmt and TDSAmt are
 * text and need parsing before use.
 */
package com.evdelor.model;

import java.io.Serializable;

public class Receipt implements Serializable{

    public String Sr;
    public String RcptinvoiceNumber;
    public String PaidAmt;
    public String BalnceAmt;
    public String billType;
    public String invoiceNo;
    public String UserId;
    public String cdt;
    public String RcpNo;
    public String TDSAmt;
    public String TdsRcpNo;
    public String Tid;
    }
