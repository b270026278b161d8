/*
 * Holds a department's id and name as public strings.
 */
package com.evdelor.model;

import java.io.Serializable;

public class DepartmentModel implements Serializable{


    public String DepartmentId;
    public String  DepartmentName;



    /**
     * Returns only the name, or null if it is unset.
     */
    @Override
    public String toString() {

        return DepartmentName;

    }
}
