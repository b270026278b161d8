/*
 * Carries one invoice or bill row as public fields: payment, tax, company, store, address,
 * assignment and audit values. It is serializable so it can be handed on whole. Every value except
 * loading is a String.
 */
package com.evdelor.model;

import java.io.Serializable;

public class Post implements Serializable
{
    public String sr;
    public String invoiceNumber;
    public String customerName;
    public String email;
    public String mobile;
    public String bankName;
    public String dueDate;
    /**
     * Amounts such as payAmt, grossAmt and taxAmt are Strings, so any arithmetic needs parsing by
     * the caller, which can fail on null, empty or non-numeric text.
     */
    public String payAmt;
    public String grossAmt;
    public String taxPercent;
    public String taxAmt;
    public String raoundOffAmt;
    /**
     * This is the only non-string field. It starts false and is reachable both directly and
     * through isLoading and setLoading; no other field has accessors.
     */
    public boolean loading = false;
    public String netAmt;
    public String balanceAmount;
    public String paidAmt;
    public String paymentDate;
    public String actType;
    public String pType;
    public String payChequeNo;
    public String payChequeDate;
    public String payRemarks;
    public String payBankname;

    public String payStatus;
    public String storeID;
    public String TransactionID;
    public String cmpName;
    public String cmpAddress;
    public String cmpLocation;
    public String cmpCity;
    public String cmpState;
    public String cmpCountry;
    public String cmpPinCode;
    public String cmpContactNo;
    public String cmpEmail;
    public String storeName;
    public String ActName;
    public String billingAdrsName;
    public String billAdrsSr;
    public String shipAdrsSr;
    public String billingbyerShippinaddrs;
    public String  IFSC;

    public String othChargesAmt;
    public boolean isLoading() {
        return loading;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String reverseReceiptPaidAmount;
    public String reverseReceiptTdsAmount;
    public String reverseAmount;

    public String onlineProcessAmt;

    /**
     * This field is separate from netAmt, and nothing here keeps the two equal.
     */
    public String NetAmount;

    public String cBy;

    public String parentID;

    public String DifferenceTimecTd;
    public String WordAmt;
    public String WordPaidAmt;
    public String WordTdSAmt;


    public String keyCmpName;
    public String keyCmpCategory;


    public String assignToName;
    public String assignTo;
    public String cmpID;

    /**
     * Like the other amounts, this is stored as text exactly as set.
     */
    public String ttBilAmt;
    public String issuedByName;
    public String issuedByMobile;
    public String billType;
    public String billDate;
    public String billRemarks;
    public String cDt;

    public String cIp;

    public String upBy;

    public String upDt;


    public String upIp;

    public String accountNo;
    public String tdsPer;
    public String tdsAmt;
    
}
