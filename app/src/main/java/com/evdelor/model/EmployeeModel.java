/*
 * Holds a user's login, company, store and contact details as public string fields. It is
 * serializable so the whole record can be passed between components as one object.
 */
package com.evdelor.model;

import java.io.Serializable;

public class EmployeeModel implements Serializable{

    public String UserId;
    public String CompId;
    public String AgentName;
    public String CmpLocality;
    public String StoreID;
    public String StoreName;
    public String CompContactNo;
    public String CompanyName;
    public String StorePincode;
    public String StoreCountry;
    public String StoreState;
    public String StoreCity;
    public String CmpCountry;
    public String CmpState;
    public String CmpCity;
    public String StoreLocation;
    public String StoreAddress;
    public String Mobile;
    public String CompLogo;
    public String CmpPinCode;
    public String CmpAddress;
    public String CmpEmail;
    public String LoginID;
    public String Designation;
    public String AgentId;
    public String DepartmentId;

    /**
     * Returns AgentName alone, so anything that renders this object through toString shows just
     * that name, or null when it is unset.
     */
    @Override
    public String toString() {

        return AgentName;

    }
}
