package com.ibm.websphere.admin;

public class AdminUtilException extends java.lang.Exception
{
    /**
     * The given text becomes the detail message returned by getMessage().
     */
    public AdminUtilException(String s)
    {
        super(s);
    }

    /**
     * Construct an AdminUtilException with no message.
     */
    public AdminUtilException() {

    }

}
