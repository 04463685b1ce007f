package com.ibm.websphere.admin;

import java.util.ArrayList;

/**
 * Plain holder for one web module of a deployed application: its name, context root, archive path
 * and the host aliases (strings) of its virtual host, stored without checks.
 */
public class ApplicationModuleDescriptor
{
    private String name;
    private String contextRoot;
    private String archiveUrl;
    private ArrayList hosts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public ArrayList getHosts() {
        return hosts;
    }

    public void setHosts(ArrayList hosts) {
        this.hosts = hosts;
    }
}
