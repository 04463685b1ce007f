package com.ibm.websphere.admin;

/**
 * Plain resource property holder: one name and value pair of a data source, stored without checks.
 */
public class ResourcePropertyConfig
{
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
