/*
 * Holds the settings for one JDBC driver provider as a mutable bean with plain getters and
 * setters. The two name fields start from AdminUtil.DEFAULT_PROVIDER_NAME and the rest start
 * empty. Setters store values as given, with no checks.
 */
package com.ibm.websphere.admin;

public class JDBCDriverConfig
{
    /**
     * Both fields start from the same constant but are independent afterwards: setName changes
     * only the name and leaves the template name at its default.
     */
    private String providerTemplateName = AdminUtil.DEFAULT_PROVIDER_NAME;
    private String name = AdminUtil.DEFAULT_PROVIDER_NAME;
    private String description = "";
    private String implClassName = "";
    private String urlPrefix = "";
    private String serverPath = "";

    public String getProviderTemplateName() {
        return providerTemplateName;
    }

    public void setProviderTemplateName(String providerTemplateName) {
        this.providerTemplateName = providerTemplateName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImplementationClassName() {
        return implClassName;
    }

    public void setImplementationClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }
}
