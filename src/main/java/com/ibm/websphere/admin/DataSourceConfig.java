/*
 * Holds the settings for one data source as a mutable bean: identity (name, description, JNDI
 * name, category), the JTA flag, a list of resource properties, database and default credentials,
 * and the connection pool's timeouts and sizes. Each field starts with a default and has a plain
 * getter and setter, with no validation or cross-field checks, so whoever fills it in is
 * responsible for consistent values.
 */
package com.ibm.websphere.admin;

import java.util.ArrayList;

public class DataSourceConfig
{

    /**
     * Every String field starts as an empty string rather than null, so its getter returns ""
     * until a setter stores something else, null included.
     */
    private String name = "";
    private String description = "";
    private String jndiName = "";
    private String category = "";

    private boolean jtaEnabled = false;
    /**
     * Raw list with no element type, so nothing checks what is added to it.
     */
    private ArrayList resourcePropertySet = new ArrayList();

    private String databaseName = "";
    private String defaultPassword = "";
    private String defaultUser = "";
    /**
     * Setters for these numbers accept any int, negative or zero included, with no range check.
     */
    private int connectionTimeout = 180;
    private int idleTimeout = 1800;
    private int orphanTimeout = 1800;
    private int statementCacheSize = 100;
    /**
     * The minimum and maximum pool sizes are not checked against each other: calling
     * setMinimumPoolSize(20) leaves the maximum at 10.
     */
    private int minPoolSize = 1;
    private int maxPoolSize = 10;
    private boolean disableAutoConnectionCleanup = false;

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getJndiName()
    {
        return jndiName;
    }
    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }
    public boolean isJtaEnabled()
    {
        return jtaEnabled;
    }
    public void setJtaEnabled(boolean jtaenabled)
    {
        this.jtaEnabled = jtaenabled;
    }
    public String getCategory()
    {
        return category;
    }
    public void setCategory(String category)
    {
        this.category = category;
    }
    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
     * config's properties.
     */
    public ArrayList getResourceProperties()
    {
        return resourcePropertySet;
    }
    /**
     * Keeps the caller's reference, so later edits to that list show through here; a null argument
     * is stored and then returned by the getter.
     */
    public void setResourceProperties(ArrayList rps)
    {
        this.resourcePropertySet = rps;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String name)
    {
        this.databaseName=name;
    }

    public String getDefaultUser()
    {
        return defaultUser;
    }

    public void setDefaultUser(String user)
    {
        this.defaultUser=user;
    }

    public String getDefaultPassword()
    {
        return defaultPassword;
    }

    public void setDefaultPassword(String pw)
    {
       this.defaultPassword=pw;
    }

    public int getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int value)
    {
        this.connectionTimeout=value;
    }

    public int getIdleTimeout()
    {
        return idleTimeout;
    }

    public void setIdleTimeout(int value)
    {
        this.idleTimeout = value;
    }

    public int getOrphanTimeout()
    {
        return orphanTimeout;
    }

    public void setOrphanTimeout(int value)
    {
        this.orphanTimeout = value;
    }

    public int getStatementCacheSize()
    {
        return statementCacheSize;
    }

    public void setStatementCacheSize(int value)
    {
        this.statementCacheSize = value;
    }

    public int getMinimumPoolSize()
    {
        return minPoolSize;
    }

    public void setMinimumPoolSize(int value)
    {
        this.minPoolSize=value;
    }

    public int getMaximumPoolSize()
    {
        return maxPoolSize;
    }

    public void setMaximumPoolSize(int value)
    {
        this.maxPoolSize=value;
    }

    public boolean isDisableAutoConnectionCleanup()
    {
        return disableAutoConnectionCleanup;
    }

    public void setDisableAutoConnectionCleanup(boolean disable)
    {
        this.disableAutoConnectionCleanup = disable;
    }



}
