/*
 * Collects filter choices in five groups: date range, receipt type, pay mode, invoice type and
 * status. Each group is a nested object held by one field with a getter and setter. A caller
 * builds a group through an outer instance, as in filter.new PayMode(), sets its string fields,
 * and attaches it with the matching setter. Any group left unset stays null, so readers must
 * null-check getDate() and the other getters before reading from them. Every value is a String, so
 * no format, range or combination is enforced here.
 */
package com.evdelor.model;

import java.io.Serializable;

public class FilterModel implements Serializable {

    /**
     * Null until setDate is called. The getters return the stored group object itself, so a change
     * made through a returned group shows in this filter.
     */
    private Date date;
    private ReceiptType receiptType;
    private PayMode payMode;
    private Type type;
    private Status status;

    /**
     * Returns the group as last set, or null if setDate was never called.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ReceiptType getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(ReceiptType receiptType) {
        this.receiptType = receiptType;
    }

    public PayMode getPayMode() {
        return payMode;
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Inner (non-static) classes: an instance needs an enclosing FilterModel, as in filter.new
     * Date(), and serializing it also serializes that outer object. Each group is Serializable
     * too, so a filter with its groups set can be passed whole.
     */
    public class Date implements Serializable {
        /**
         * Both ends are plain strings. No date format is checked, and nothing checks that fromDate
         * comes before toDate.
         */
        public String fromDate;
        public String toDate;

        /**
         * The fields are public as well as having accessors, so code may write them directly or
         * through the setters; both reach the same field.
         */
        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }
    }

    /**
     * Holds two receipt-type values, each stored exactly as set with no validation.
     */
    public class ReceiptType implements Serializable {
        public String receipt;
        public String advanceReceipt;

        public String getReceipt() {
            return receipt;
        }

        public void setReceipt(String receipt) {
            this.receipt = receipt;
        }

        public String getAdvanceReceipt() {
            return advanceReceipt;
        }

        public void setAdvanceReceipt(String advanceReceipt) {
            this.advanceReceipt = advanceReceipt;
        }
    }

    /**
     * Holds one string per payment mode. Nothing here ties the modes together, so any number of
     * them can be set at once.
     */
    public class PayMode implements Serializable {
        public String byCash;
        public String byCheque;
        public String byNEFT;
        public String byIMPS;
        public String byNetBanking;
        public String byUPI;
        public String byDebitCreditCard;


        /**
         * Like the other groups, these accessors only read or write the matching public field;
         * they add no checks.
         */
        public String getByCash() {
            return byCash;
        }

        public void setByCash(String byCash) {
            this.byCash = byCash;
        }

        public String getByCheque() {
            return byCheque;
        }

        public void setByCheque(String byCheque) {
            this.byCheque = byCheque;
        }

        public String getByNEFT() {
            return byNEFT;
        }

        public void setByNEFT(String byNEFT) {
            this.byNEFT = byNEFT;
        }

        public String getByIMPS() {
            return byIMPS;
        }

        public void setByIMPS(String byIMPS) {
            this.byIMPS = byIMPS;
        }

        public String getByNetBanking() {
            return byNetBanking;
        }

        public void setByNetBanking(String byNetBanking) {
            this.byNetBanking = byNetBanking;
        }

        public String getByUPI() {
            return byUPI;
        }

        public void setByUPI(String byUPI) {
            this.byUPI = byUPI;
        }

        public String getByDebitCreditCard() {
            return byDebitCreditCard;
        }

        public void setByDebitCreditCard(String byDebitCreditCard) {
            this.byDebitCreditCard = byDebitCreditCard;
        }
    }

    /**
     * Unlike Date, ReceiptType and PayMode, this group's fields are private, so they change only
     * through its setters.
     */
    public class Type implements Serializable {
        private String invoice;
        private String proformaInvoice;
        private String retailInvoice;

        public String getInvoice() {
            return invoice;
        }

        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }

        public String getProformaInvoice() {
            return proformaInvoice;
        }

        public void setProformaInvoice(String proformaInvoice) {
            this.proformaInvoice = proformaInvoice;
        }

        public String getRetailInvoice() {
            return retailInvoice;
        }

        public void setRetailInvoice(String retailInvoice) {
            this.retailInvoice = retailInvoice;
        }
    }

    /**
     * Its fields are also private and reachable only through the getters and setters below. Each
     * one stays null until it is set.
     */
    public class Status implements Serializable {
        private String due;
        private String overDue;
        private String partlyPaid;

        public String getDue() {
            return due;
        }

        public void setDue(String due) {
            this.due = due;
        }

        public String getOverDue() {
            return overDue;
        }

        public void setOverDue(String overDue) {
            this.overDue = overDue;
        }

        public String getPartlyPaid() {
            return partlyPaid;
        }

        public void setPartlyPaid(String partlyPaid) {
            this.partlyPaid = partlyPaid;
        }
    }
}
