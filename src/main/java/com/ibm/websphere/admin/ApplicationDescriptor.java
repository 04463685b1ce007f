package com.ibm.websphere.admin;

import java.util.ArrayList;

/**
 * Plain holder for one deployed application: its name, its install directory on the node and its
 * web modules (ApplicationModuleDescriptor entries), stored without checks.
 */
public class ApplicationDescriptor
{
    private String name;
    private String archiveUrl;
    private ArrayList applicationModuleDescriptors;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public ArrayList getApplicationModuleDescriptors() {
        return applicationModuleDescriptors;
    }

    public void setApplicationModuleDescriptors(ArrayList applicationModuleDescriptors) {
        this.applicationModuleDescriptors = applicationModuleDescriptors;
    }
}
