/*
 * Creates and deletes JDBC drivers and data sources, and reads drivers, data sources, deployed
 * applications and application servers, through an XMLConfig connection to a node's naming server.
 * Every public static entry point builds a fresh instance, calls initAdminUtil to open the
 * XMLConfig, and then runs one protected worker, so _xmlConfig must be set before any worker runs.
 * Writes are small DOM documents rooted at websphere-sa-config whose elements carry an action of
 * create, update or delete, handed to importDOM. Reads pull a full export and walk it by tag name,
 * and each delete re-exports afterward to confirm the element is gone.
 */
package com.ibm.websphere.admin;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.xmlconfig.XMLConfig;
import com.ibm.ws.security.util.PasswordUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AdminUtil {

    public static String PROVIDER_TYPE = "JDBCDriver";
    public static String DEFAULT_PROVIDER_NAME = "User-defined JDBC Driver";
    protected static TraceComponent tc = Tr.register(AdminUtil.class);

    /**
     * Node whose configuration is handled: written into install-info when a driver is added, and
     * matched against node-name texts and node elements when listing drivers' paths, applications
     * and servers.
     */
    protected String _nodeName = null;
    protected String _serverName = null;
    /**
     * Defaults kept when the constructor receives null for the host or -1 for the port.
     */
    protected String _nameServerHost = "localhost";
    protected int _nameServerPort = 900;
    /**
     * Null until initAdminUtil succeeds; every worker dereferences it, either directly or through
     * getJDBCDriver, so initAdminUtil must run first.
     */
    protected XMLConfig _xmlConfig = null;

    /**
     * Records connection settings only; no connection is made until initAdminUtil. For example,
     * new AdminUtil("n1", "s1", null, -1) keeps localhost and 900, while a port of 0 is stored as
     * given because only -1 counts as unset.
     */
    public AdminUtil(String nodeName, String serverName, String nameServerHost, int nameServerPort) {

        if (nameServerHost != null) {
            _nameServerHost = nameServerHost;
        }

        if (nameServerPort != -1) {
            _nameServerPort = nameServerPort;
        }

        _serverName = serverName;
        _nodeName = nodeName;
    }

    /**
     * Opens the XMLConfig for _nodeName against the configured naming server, always with true as
     * the second argument. Any exception, checked or unchecked, is rethrown as AdminUtilException
     * carrying only the original message, so the cause and its stack trace are not kept.
     */
    protected void initAdminUtil() throws AdminUtilException {

        try {
            _xmlConfig = new XMLConfig(_nodeName, true, _nameServerHost, _nameServerPort);
        }
        catch (Exception e) {
            throw new AdminUtilException("Failed to obtain XMLConfig: " + e.getMessage());
        }
    }

    /**
     * Builds the create request for one driver. When dbJarInstall is true it imports the request
     * at once and returns null; when false it returns the unimported root element, so a caller
     * could import it later.
     */
    protected Element addJDBCDriverInternal(JDBCDriverConfig jdbcDriver, boolean dbJarInstall) throws AdminUtilException {

        Document doc = null;
        Element rootElement = null;

        // Null fields are replaced with empty strings so createTextValueElement never receives a
        // null value; a driver with no name is still sent, with an empty name attribute.
        String name = jdbcDriver.getName();
        if (name == null) name = "";

        String desc = jdbcDriver.getDescription();
        if (desc == null) desc = "";

        String implClass = jdbcDriver.getImplementationClassName();
        if (implClass == null) implClass = "";

        String urlPfx = jdbcDriver.getUrlPrefix();
        if (urlPfx == null) urlPfx = "";

        String serverPath = jdbcDriver.getServerPath();
        if (serverPath == null) serverPath = "";

        try {

            doc = null;
            // The same validating, namespace-aware factory setup is repeated in each builder
            // method below; the document here is assembled in memory rather than parsed.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
            factory.setNamespaceAware(true);

            DocumentBuilder builder = null;

            try {
                builder = factory.newDocumentBuilder();
            }
            catch (ParserConfigurationException pce) {
                throw new AdminUtilException("Failed to obtain a new DocumentBuilder: " + pce.getMessage());
            }

            doc = builder.newDocument();

            // Resulting shape: websphere-sa-config > jdbc-driver(action="create", name) >
            // implementation-class, url-prefix, description, install-info > node-name,
            // jdbc-zipfile-location.
            rootElement = doc.createElement("websphere-sa-config");
            Element jdbcElement = doc.createElement("jdbc-driver");

            jdbcElement.setAttribute("action", "create");
            jdbcElement.setAttribute("name", name);
            jdbcElement.appendChild(createTextValueElement(doc, "implementation-class", implClass));
            jdbcElement.appendChild(createTextValueElement(doc, "url-prefix", urlPfx));
            jdbcElement.appendChild(createTextValueElement(doc, "description", desc));

            Element jarInstall = doc.createElement("install-info");
            // The install-info ties the driver archive location to this instance's node;
            // getJDBCDriverConfig later reads it back by matching node-name against the requested
            // node.
            jarInstall.appendChild(createTextValueElement(doc, "node-name", _nodeName));
            jarInstall.appendChild(createTextValueElement(doc, "jdbc-zipfile-location", serverPath));
            jdbcElement.appendChild(jarInstall);

            rootElement.appendChild(jdbcElement);
            doc.appendChild(rootElement);

        }
        catch (Exception e) {
            // Any failure while building, including the rewrapped builder error, is reported with
            // this message; nothing has been sent to XMLConfig at this point.
            throw new AdminUtilException("Creation of JDBC Driver document for XMLConfig failed: " + e.getMessage());
        }

        if (dbJarInstall) {
            try {

                // importDOM applies the create action; clearing rootElement makes the method
                // return null, which marks that the document was already consumed.
                _xmlConfig.importDOM(rootElement);
                rootElement = null;
            }
            catch (Exception e) {
                throw new AdminUtilException("XMLConfig call to create JDBC Driver failed: " + e.getMessage());
            }
        }
        return rootElement;
    }

    /**
     * Adds one data source under an existing driver by sending an update of the driver that nests
     * a create of the data source. The driver is looked up first through a full export, so the
     * call fails before any document is built when jdbcDriverName is not configured.
     */
    protected void addDataSourceInternal(DataSourceConfig dsc, String jdbcDriverName) throws AdminUtilException {

        boolean fail = false;
        Document doc = null;
        Element rootElement = null;

        Element jdbcDriver = getJDBCDriver(jdbcDriverName);
        fail = (jdbcDriver == null) ? true : false;

        if (fail) {
            throw new AdminUtilException("The JDBC Driver was not found : " + jdbcDriverName + "." +
                                         "The input DataSource will not be added: " + dsc.getName());
        }
        else {

            // Null strings become empty so each child element gets a text node; the numeric and
            // boolean settings are primitives and are written as decimal text or as true and
            // false.
            String name = dsc.getName();
            if (name == null) name = "";

            String description = dsc.getDescription();
            if (description == null) description = "";

            String jndiName = dsc.getJndiName();
            if (jndiName == null) jndiName = "";

            boolean jtaEnable = dsc.isJtaEnabled();

            String databaseName = dsc.getDatabaseName();
            if (databaseName == null) databaseName = "";

            String defaultUser = dsc.getDefaultUser();
            if (defaultUser == null) defaultUser = "";

            String defaultPassword = dsc.getDefaultPassword();
            if (defaultPassword == null) defaultPassword = "";

            int connectionTimeout = dsc.getConnectionTimeout();
            int idleTimeout = dsc.getIdleTimeout();
            int orphanTimeout = dsc.getOrphanTimeout();
            int statementCacheSize = dsc.getStatementCacheSize();
            int minPoolSize = dsc.getMinimumPoolSize();
            int maxPoolSize = dsc.getMaximumPoolSize();
            boolean disableAutoConnCleanup = dsc.isDisableAutoConnectionCleanup();

            try {

                doc = null;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(true);
                factory.setNamespaceAware(true);

                DocumentBuilder builder = null;

                try {
                    builder = factory.newDocumentBuilder();
                }
                catch (ParserConfigurationException pce) {
                    throw new AdminUtilException("Failed to obtain a new DocumentBuilder: " + pce.getMessage());
                }
                doc = builder.newDocument();

                rootElement = doc.createElement("websphere-sa-config");
                Element dataSourceElement = doc.createElement("data-source");
                dataSourceElement.setAttribute("name", name);
                dataSourceElement.setAttribute("action", "create");

                dataSourceElement.appendChild(createTextValueElement(doc, "database-name", databaseName));
                // For example a minimum pool size of 1 and a maximum of 10 become the texts "1"
                // and "10"; getDataSourceConfig parses them back with Integer.parseInt.
                dataSourceElement.appendChild(createTextValueElement(doc, "minimum-pool-size", String.valueOf(minPoolSize)));
                dataSourceElement.appendChild(createTextValueElement(doc, "maximum-pool-size", String.valueOf(maxPoolSize)));
                dataSourceElement.appendChild(createTextValueElement(doc, "connection-timeout", String.valueOf(connectionTimeout)));
                dataSourceElement.appendChild(createTextValueElement(doc, "idle-timeout", String.valueOf(idleTimeout)));
                dataSourceElement.appendChild(createTextValueElement(doc, "orphan-timeout", String.valueOf(orphanTimeout)));
                dataSourceElement.appendChild(createTextValueElement(doc, "statement-cache-size", String.valueOf(statementCacheSize)));
                dataSourceElement.appendChild(createTextValueElement(doc, "default-user", defaultUser));

                // The default password is stored encoded, and getDataSourceConfig decodes the same
                // element, so the two calls must stay paired.
                dataSourceElement.appendChild(createTextValueElement(doc, "default-password", PasswordUtil.passwordEncode(defaultPassword)));

                dataSourceElement.appendChild(createTextValueElement(doc, "disable-auto-connectioncleanup",
                                                                     String.valueOf(disableAutoConnCleanup)));
                dataSourceElement.appendChild(createTextValueElement(doc, "jta-enabled", String.valueOf(jtaEnable)));
                dataSourceElement.appendChild(createTextValueElement(doc, "description", description));
                dataSourceElement.appendChild(createTextValueElement(doc, "jndi-name", jndiName));

                Element propertyElement = doc.createElement("config-properties");

                // Each list item is cast to ResourcePropertyConfig, so an element of another type
                // raises a ClassCastException that the catch below reports as a creation failure.
                // An empty list still produces an empty config-properties element.
                ArrayList properties = dsc.getResourceProperties();
                for (int i = 0; i < properties.size(); i++) {

                    ResourcePropertyConfig rpc = (ResourcePropertyConfig)properties.get(i);

                    String propName = rpc.getName();
                    if (propName == null) propName = "";

                    String propValue = rpc.getValue();
                    if (propValue == null) propValue = "";

                    Element nextProp = doc.createElement("property");

                    // encode the password
                    if (propName != null) {
                        if (propName.equalsIgnoreCase("password")) {
                            propValue = PasswordUtil.passwordEncode(propValue);
                        }
                    }

                    nextProp.setAttribute("name", propName);
                    nextProp.setAttribute("value", propValue);

                    propertyElement.appendChild(nextProp);
                }

                dataSourceElement.appendChild(propertyElement);

                // The driver element uses action update rather than create, so the existing driver
                // is kept and only the nested data source is created.
                Element jdbcElement = doc.createElement("jdbc-driver");
                jdbcElement.setAttribute("name", jdbcDriverName);
                jdbcElement.setAttribute("action", "update");

                jdbcElement.appendChild(dataSourceElement);
                rootElement.appendChild(jdbcElement);
                doc.appendChild(rootElement);

            }
            catch (Exception e) {
                throw new AdminUtilException("Creation of JDBC Driver with new Datasource document for XMLConfig failed: " +
                                             e.getMessage());
            }

            try {
                // A failed import is reported with this message; unlike the delete paths, no
                // export is taken afterward to check the outcome.
                _xmlConfig.importDOM(rootElement);
            }
            catch (Exception e) {
                throw new AdminUtilException("XMLConfig call to create Datasource failed: " + e.getMessage());
            }
        }
    }

    /**
     * Deletes a driver by name and then confirms the result. It checks that the driver exists,
     * imports a delete request, then runs a second full export; if a driver with that name is
     * still present the delete is reported as failed, since importDOM returning normally is not
     * taken as proof.
     */
    protected void removeJDBCDriverInternal(String jdbcDriverName) throws AdminUtilException {

        boolean fail = false;
        Document doc = null;
        Element rootElement = null;

        Element jdbcDriver = getJDBCDriver(jdbcDriverName);
        fail = (jdbcDriver == null) ? true : false;

        if (fail) {
            throw new AdminUtilException("An attempt was made to remove JDBC Driver " + jdbcDriverName +
                                         " and a driver by that name does not exist.");
        }
        else {

            try {

                doc = null;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(true);
                factory.setNamespaceAware(true);

                DocumentBuilder builder = null;

                try {
                    builder = factory.newDocumentBuilder();
                }
                catch (ParserConfigurationException pce) {
                    throw new AdminUtilException("Failed to obtain a new DocumentBuilder: " + pce.getMessage());
                }

                doc = builder.newDocument();

                // Only the driver's name and the delete action are sent; no nested data-source
                // elements are included in the request.
                rootElement = doc.createElement("websphere-sa-config");
                Element jdbcElement = doc.createElement("jdbc-driver");

                jdbcElement.setAttribute("name", jdbcDriverName);
                jdbcElement.setAttribute("action", "delete");

                rootElement.appendChild(jdbcElement);
                doc.appendChild(rootElement);

            }
            catch (Exception e) {
                throw new AdminUtilException("Creation of JDBC Driver document for XMLConfig failed: " + e.getMessage());
            }

            try {
                // If the import itself throws, the verification export below is not reached.
                _xmlConfig.importDOM(rootElement);
            }
            catch (Exception e) {
                throw new AdminUtilException("XMLConfig call to delete JDBC Driver failed: " + e.getMessage());
            }

            // Re-export to verify: here a null lookup means success, so the meaning of fail is
            // inverted from the check before the delete.
            jdbcDriver = getJDBCDriver(jdbcDriverName);
            fail = (jdbcDriver == null) ? false : true;

            if (fail) {
                throw new AdminUtilException("The delete operation of the JDBC Driver failed.  " +
                                             "Check the Application Server's system error log for the failure reason.");
            }
        }
    }

    /**
     * Deletes one data source of a named driver, checking the driver and the data source before
     * the request and both again after it. The parameter order is driver name then data source
     * name, the reverse of the public removeDataSource.
     */
    protected void removeDataSourceInternal(String jdbcDriverName, String dataSourceName) throws AdminUtilException {

        boolean fail = false;
        Document doc = null;
        Element rootElement = null;

        Element jdbcDriver = getJDBCDriver(jdbcDriverName);

        if (jdbcDriver == null) {
            throw new AdminUtilException("An attempt was made to remove a Datasource configured for JDBC Driver " +
                                         jdbcDriverName + " and there currently is no JDBC Driver configured with that name.");
        }
        else {

            // Searched only within the driver element just exported, so a data source with the
            // same name under another driver does not count as found.
            Element dataSource = getDataSource(dataSourceName, jdbcDriver);
            fail = (dataSource == null) ? true : false;

            if (fail) {
                throw new AdminUtilException("An attempt was made to remove Datasource" + dataSourceName +
                                             " and a Datasource by that name for JDBC Driver " + jdbcDriverName + " does not exist.");
            }
            else {

                try {

                    doc = null;
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setValidating(true);
                    factory.setNamespaceAware(true);

                    DocumentBuilder builder = null;

                    try {
                        builder = factory.newDocumentBuilder();
                    }
                    catch (ParserConfigurationException pce) {
                        throw new AdminUtilException("Failed to obtain a new DocumentBuilder: " + pce.getMessage());
                    }

                    doc = builder.newDocument();

                    // The driver is sent with action update and carries the data source with
                    // action delete, so the request names only that child for removal.
                    rootElement = doc.createElement("websphere-sa-config");
                    Element jdbcElement = doc.createElement("jdbc-driver");
                    jdbcElement.setAttribute("name", jdbcDriverName);
                    jdbcElement.setAttribute("action", "update");

                    Element dataSourceElement = doc.createElement("data-source");
                    dataSourceElement.setAttribute("name", dataSourceName);
                    dataSourceElement.setAttribute("action", "delete");

                    jdbcElement.appendChild(dataSourceElement);
                    rootElement.appendChild(jdbcElement);
                    doc.appendChild(rootElement);

                }
                catch (Exception e) {
                    throw new AdminUtilException("Creation of Datasource document for XMLConfig failed: " + e.getMessage());
                }

                try {
                    _xmlConfig.importDOM(rootElement);
                }
                catch (Exception e) {
                    throw new AdminUtilException("XMLConfig call to delete the Datasource failed: " + e.getMessage());
                }

                // The post-delete check re-exports; if the driver itself can no longer be found
                // the operation is still reported as failed, and otherwise the data source must be
                // absent for success.
                jdbcDriver = getJDBCDriver(jdbcDriverName);

                if (jdbcDriver == null) {
                    throw new AdminUtilException("The delete operation of the Datasource failed.  " +
                                                 "Check the Application Server's system error log for the failure reason.");
                }
                else {
                    dataSource = getDataSource(dataSourceName, jdbcDriver);
                    fail = (dataSource == null) ? false : true;

                    if (fail) {
                        throw new AdminUtilException("The delete operation of the Datasource failed.  " +
                                                     "Check the Application Server's system error log for the failure reason.");
                    }
                }
            }
        }
    }

    /**
     * Returns one JDBCDriverConfig per jdbc-driver element anywhere in the export. The server path
     * in each is the one recorded for nodeName. Any failure while reading, including parsing
     * errors, is reported as a failed query.
     */
    protected ArrayList listJDBCDriversInternal(String nodeName) throws AdminUtilException {

        ArrayList retList = new ArrayList();

        try {

            Document doc = _xmlConfig.executeFullExport();

            // getElementsByTagName searches all descendants, so drivers are found at any depth of
            // the export and returned in document order.
            NodeList drivers = doc.getDocumentElement().getElementsByTagName("jdbc-driver");
            for (int i = 0; i < drivers.getLength(); i++) {
                Element jdbcDriver = (Element)drivers.item(i);
                JDBCDriverConfig driverConfig = getJDBCDriverConfig(jdbcDriver, nodeName);

                retList.add(driverConfig);
            }
        }
        catch (Exception e) {
            throw new AdminUtilException("XMLConfig call to query for JDBC Drivers failed: " + e.getMessage());
        }

        return retList;
    }

    /**
     * Returns DataSourceConfig objects for one driver, or for every driver when driverName is
     * null. For a named driver the lookup goes through getJDBCDriver, which throws if the export
     * fails and returns null, reported here, when no driver has that name.
     */
    protected ArrayList listDataSourcesInternal(String driverName) throws AdminUtilException {

        ArrayList retList = new ArrayList();

        if (driverName != null) {

            Element jdbcDriver = getJDBCDriver(driverName);

            if (jdbcDriver != null) {
                // Unlike the null-name branch below, this loop sits outside a try, so a runtime
                // exception from getDataSourceConfig, such as a NumberFormatException, propagates
                // as it is rather than as AdminUtilException.
                NodeList dataSources = jdbcDriver.getElementsByTagName("data-source");
                for (int i = 0; i < dataSources.getLength(); i++) {
                    Element dataSource = (Element)dataSources.item(i);
                    DataSourceConfig dsc = getDataSourceConfig(dataSource);

                    retList.add(dsc);
                }
            }
            else {
                throw new AdminUtilException("An attempt was made to obtain Datasource information for JDBC Driver " +
                                             driverName + " and a driver by that name does not exist.");
            }
        }
        else {

            try {
                Document doc = _xmlConfig.executeFullExport();

                // Results are grouped by driver in document order; a data source name repeated
                // under two drivers appears once per driver, and no driver name is set on the
                // returned configs here.
                NodeList drivers = doc.getDocumentElement().getElementsByTagName("jdbc-driver");
                for (int i = 0; i < drivers.getLength(); i++) {

                    Element jdbcDriver = (Element)drivers.item(i);

                    NodeList dataSources = jdbcDriver.getElementsByTagName("data-source");
                    for (int j = 0; j < dataSources.getLength(); j++) {
                        Element dataSource = (Element)dataSources.item(j);
                        DataSourceConfig dsc = getDataSourceConfig(dataSource);

                        retList.add(dsc);
                    }
                }
            }
            catch (Exception e) {
                throw new AdminUtilException("XMLConfig call to query for Datasources failed: " + e.getMessage());
            }
        }

        return retList;
    }

    /**
     * Copies a jdbc-driver element into a JDBCDriverConfig, returning null for a null element.
     * Each value is trimmed when non-empty and replaced by an empty string when null; an empty
     * value skips the setter, so the config keeps whatever value it was constructed with.
     */
    private JDBCDriverConfig getJDBCDriverConfig(Element jdbcDriver, String nodeName) throws AdminUtilException {

        JDBCDriverConfig jdbcConfig = null;

        if (jdbcDriver != null) {

            jdbcConfig = new JDBCDriverConfig();

            String name = jdbcDriver.getAttribute("name");
            if (name != null && name.length() > 0) jdbcConfig.setName(name.trim());
            else if (name == null) jdbcConfig.setName("");

            String description = getTextValueOfChild(jdbcDriver, "description");
            if (description != null && description.length() > 0) jdbcConfig.setDescription(description.trim());
            else if (description == null) jdbcConfig.setDescription("");

            String implementationClassName = getTextValueOfChild(jdbcDriver, "implementation-class");
            if (implementationClassName != null && implementationClassName.length() > 0)
                jdbcConfig.setImplementationClassName(implementationClassName.trim());
            else if (implementationClassName == null) jdbcConfig.setImplementationClassName("");

            String urlPrefix = getTextValueOfChild(jdbcDriver, "url-prefix");
            if (urlPrefix != null && urlPrefix.length() > 0) jdbcConfig.setUrlPrefix(urlPrefix.trim());
            else if (urlPrefix == null) jdbcConfig.setUrlPrefix("");

            // Starts empty so a driver with no install-info for nodeName reports an empty server
            // path. When several install-info entries match, the last in document order wins; for
            // example entries for n1 then n2 with nodeName n2 yield the n2 location.
            String path = "";
            NodeList installInfos = jdbcDriver.getElementsByTagName("install-info");
            for (int i = 0; i < installInfos.getLength(); i++) {
                Element installInfo = (Element)installInfos.item(i);

                String installNodeName = getTextValueOfChild(installInfo, "node-name");
                if (installNodeName.equals(nodeName)) {
                    path = getTextValueOfChild(installInfo, "jdbc-zipfile-location");
                }
            }

            // path is null only when the matching install-info has no direct jdbc-zipfile-location
            // child, and then the server path is set to an empty string.
            if (path != null && path.length() > 0) jdbcConfig.setServerPath(path.trim());
            else if (path == null) jdbcConfig.setServerPath("");
        }
        return jdbcConfig;
    }

    /**
     * Copies a data-source element into a DataSourceConfig, using the same trim, empty and null
     * rules as getJDBCDriverConfig for strings and fixed defaults for missing numbers and flags. A
     * null element gives null.
     */
    private DataSourceConfig getDataSourceConfig(Element dataSource) {

        DataSourceConfig dsConfig = null;

        if (dataSource != null) {

            dsConfig = new DataSourceConfig();

            String name = dataSource.getAttribute("name");
            if (name != null && name.length() > 0) dsConfig.setName(name.trim());
            else if (name == null) dsConfig.setName("");

            String description = getTextValueOfChild(dataSource, "description");
            if (description != null && description.length() > 0) dsConfig.setDescription(description.trim());
            else if (description == null) dsConfig.setDescription("");

            String jndi = getTextValueOfChild(dataSource, "jndi-name");
            if (jndi != null && jndi.length() > 0) dsConfig.setJndiName(jndi.trim());
            else if (jndi == null) dsConfig.setJndiName("");

            // Only the exact lowercase text true, after trimming, enables JTA; texts such as True
            // or yes read as false.
            String jta = getTextValueOfChild(dataSource, "jta-enabled");
            if (jta == null) dsConfig.setJtaEnabled(false);
            else dsConfig.setJtaEnabled(jta.trim().equals("true"));

            String dbn = getTextValueOfChild(dataSource, "database-name");
            if (dbn != null && dbn.length() > 0) dsConfig.setDatabaseName(dbn.trim());
            else if (dbn == null) dsConfig.setDatabaseName("");

            String user = getTextValueOfChild(dataSource, "default-user");
            if (user != null && user.length() > 0) dsConfig.setDefaultUser(user.trim());
            else if (user == null) dsConfig.setDefaultUser("");

            String passwd = getTextValueOfChild(dataSource, "default-password");
            // Decoded here because addDataSourceInternal encodes it; an empty stored password
            // leaves the config's initial value in place.
            if (passwd != null && passwd.length() > 0) dsConfig.setDefaultPassword(PasswordUtil.passwordDecode(passwd.trim()));
            else if (passwd == null) dsConfig.setDefaultPassword("");

            // Missing timeouts and pool sizes default to 0. The text is parsed without trimming,
            // so surrounding whitespace or non-numeric text makes Integer.parseInt throw
            // NumberFormatException.
            String timeout = getTextValueOfChild(dataSource, "connection-timeout");
            if (timeout == null) dsConfig.setConnectionTimeout(0);
            else dsConfig.setConnectionTimeout(Integer.parseInt(timeout));

            timeout = getTextValueOfChild(dataSource, "idle-timeout");
            if (timeout == null) dsConfig.setIdleTimeout(0);
            else dsConfig.setIdleTimeout(Integer.parseInt(timeout));

            timeout = getTextValueOfChild(dataSource, "orphan-timeout");
            if (timeout == null) dsConfig.setOrphanTimeout(0);
            else dsConfig.setOrphanTimeout(Integer.parseInt(timeout));

            timeout = getTextValueOfChild(dataSource, "statement-cache-size");
            // A missing statement-cache-size defaults to 100 rather than 0, unlike the other
            // numeric settings.
            if (timeout == null) dsConfig.setStatementCacheSize(100);
            else dsConfig.setStatementCacheSize(Integer.parseInt(timeout));

            timeout = getTextValueOfChild(dataSource, "minimum-pool-size");
            if (timeout == null) dsConfig.setMinimumPoolSize(0);
            else dsConfig.setMinimumPoolSize(Integer.parseInt(timeout));

            timeout = getTextValueOfChild(dataSource, "maximum-pool-size");
            if (timeout == null) dsConfig.setMaximumPoolSize(0);
            else dsConfig.setMaximumPoolSize(Integer.parseInt(timeout));

            String conCleanup = getTextValueOfChild(dataSource, "disable-auto-connectioncleanup");
            if (conCleanup == null) dsConfig.setDisableAutoConnectionCleanup(false);
            else dsConfig.setDisableAutoConnectionCleanup(conCleanup.trim().equals("true"));

            ArrayList props = new ArrayList();

            // Only the first config-properties element found at any depth below the data source is
            // read; any later group is ignored.
            NodeList propGrp = dataSource.getElementsByTagName("config-properties");
            if (propGrp.getLength() > 0) {
                Element propEl = (Element)propGrp.item(0);
                propEl.normalize();

                NodeList propList = propEl.getElementsByTagName("property");
                for (int j = 0; j < propList.getLength(); j++) {
                    Element prop = (Element)propList.item(j);
                    // DOM getAttribute returns an empty string rather than null for a missing
                    // attribute, so each property element yields an entry and a missing value
                    // comes back as an empty string.
                    String propName = prop.getAttribute("name");
                    String propValue = prop.getAttribute("value");

                    // decode the password
                    if (propName != null) {
                        // Mirrors the encoding in addDataSourceInternal: a property named
                        // password, ignoring case, is decoded before it is stored.
                        if (propName.equalsIgnoreCase("password")) {
                            propValue = PasswordUtil.passwordDecode(propValue);
                        }
                    }

                    if (propName != null && propValue != null) {
                        ResourcePropertyConfig prc = new ResourcePropertyConfig();
                        prc.setName(propName);
                        prc.setValue(propValue);
                        props.add(prc);
                    }
                }
            }
            dsConfig.setResourceProperties(props);

        }

        return dsConfig;

    }

    /**
     * Lists enterprise applications installed on this instance's node that contain at least one
     * web module, each with descriptors for its complete web modules. Applications come from a
     * single full export, and virtual host aliases are resolved against that same export.
     */
    protected ArrayList listDeployedApplicationsInternal() throws AdminUtilException {

        ArrayList retList = new ArrayList();

        Document doc = null;

        try {
            doc = _xmlConfig.executeFullExport();
        }
        catch (Exception e) {
            throw new AdminUtilException("XMLConfig call to query for Enterprise Applications failed: " + e.getMessage());
        }

        Element root = doc.getDocumentElement();
        Element application = null;

        NodeList apps = root.getElementsByTagName("enterprise-application");
        for (int i = 0; i < apps.getLength(); i++) {

            application = (Element)apps.item(i);

            ApplicationDescriptor res = new ApplicationDescriptor();

            String name = application.getAttribute("name");
            if (name != null) name = name.trim();
            res.setName(name);

            String earInstallDir = null;

            // Each install-info whose trimmed node-name equals _nodeName sets the archive URL; if
            // several match, the last one's directory ends up both in earInstallDir and in the
            // descriptor.
            NodeList earInstallInfos = application.getElementsByTagName("enterprise-app-install-info");
            for (int j = 0; j < earInstallInfos.getLength(); j++) {
                Element earInstallInfo = (Element)earInstallInfos.item(j);

                String nodeName = getTextValueOfChild(earInstallInfo, "node-name");
                if (nodeName != null && nodeName.trim().equals(_nodeName)) {

                    earInstallDir = getTextValueOfChild(earInstallInfo, "ear-install-directory");
                    if (earInstallDir != null) {
                        earInstallDir = earInstallDir.trim();
                        res.setArchiveUrl(earInstallDir);
                    }
                }
            }

            // hasEar is set to true when a web module of this application is seen on this node. It
            // decides whether the application is added to the result.
            boolean hasEar = false;
            int webModuleCount = 0;
            ArrayList descriptors = new ArrayList();
            // Applications not installed on this node leave earInstallDir null, skip the module
            // scan, and are therefore left out of the result.
            if (earInstallDir != null) {

                boolean isValid;

                NodeList webModules = application.getElementsByTagName("web-module");
                for (int j = 0; j < webModules.getLength(); j++) {

                    // Set for every web-module element, complete or not, so an application whose
                    // modules are all rejected is still returned, with an empty descriptor list.
                    hasEar = true;
                    isValid = true;

                    ApplicationModuleDescriptor mres = new ApplicationModuleDescriptor();

                    Element webModule = (Element)webModules.item(j);

                    // A module is kept only if it has a name, a context-root, a war-file and a
                    // first web-module-binding with a virtual-host-name; any missing piece clears
                    // isValid.
                    String warName = webModule.getAttribute("name");
                    if (warName != null) mres.setName(warName.trim());
                    else isValid = false;

                    String contextRoot = getTextValueOfChild(webModule, "context-root");
                    if (contextRoot != null) mres.setContextRoot(contextRoot.trim());
                    else isValid = false;

                    String warFile = getTextValueOfChild(webModule, "war-file");
                    if (warFile != null) {
                        warFile = warFile.trim();
                        // Example: an install directory of /apps/shop.ear and a war-file of
                        // cart.war give /apps/shop.ear/cart.war on a system whose file separator
                        // is a slash.
                        mres.setArchiveUrl(earInstallDir + System.getProperty("file.separator") + warFile);
                    }
                    else isValid = false;

                    String virtualHostName = null;
                    Element webModBinding = null;
                    NodeList webModBindings = webModule.getElementsByTagName("web-module-binding");
                    // Only the first web-module-binding below the module is consulted.
                    if (webModBindings.getLength() != 0) {
                        webModBinding = (Element)webModBindings.item(0);
                    }

                    if (webModBinding != null) {
                        virtualHostName = getTextValueOfChild(webModBinding, "virtual-host-name");
                        if (virtualHostName != null) virtualHostName = virtualHostName.trim();
                        else isValid = false;
                    }
                    else isValid = false;

                    if (virtualHostName != null) {

                        // Virtual hosts are searched across the whole export by trimmed name; when
                        // none matches, setHosts is not called, yet the module can still be valid
                        // and kept.
                        NodeList virtualHosts = root.getElementsByTagName("virtual-host");
                        for (int k = 0; k < virtualHosts.getLength(); k++) {

                            Element virtualHost = (Element)virtualHosts.item(k);

                            String vhName = virtualHost.getAttribute("name");
                            if (vhName != null && vhName.trim().equals(virtualHostName)) {

                                ArrayList hostAliasList = new ArrayList();

                                // Only the first alias-list is read, and each text node under its
                                // alias elements becomes one host entry in document order. If
                                // several virtual hosts share the name, the last one's aliases
                                // replace the earlier ones.
                                NodeList aliasLists = virtualHost.getElementsByTagName("alias-list");
                                if (aliasLists.getLength() != 0) {
                                    Element aliasList = (Element)aliasLists.item(0);

                                    Enumeration enum_ = getTextValuesOfChildren(aliasList, "alias");
                                    while (enum_.hasMoreElements()) {
                                        hostAliasList.add(enum_.nextElement());
                                    }
                                }
                                mres.setHosts(hostAliasList);
                            }
                        }
                    }

                    if (isValid) descriptors.add(mres);
                }
            }

            if (hasEar) {
                res.setApplicationModuleDescriptors(descriptors);
                retList.add(res);
            }
        }
        return retList;
    }

    /**
     * Returns the names of application-server elements found at any depth under each node element
     * whose name attribute exactly equals _nodeName. Names are not trimmed, and if several node
     * elements match, each contributes its servers, so duplicates are kept.
     */
    protected ArrayList listApplicationServersInternal() throws AdminUtilException {

        ArrayList retList = new ArrayList();
        Document doc = null;

        try {
            doc = _xmlConfig.executeFullExport();
        }
        catch (Exception e) {
            throw new AdminUtilException("XMLConfig call to query for Application Servers failed: " + e.getMessage());
        }

        NodeList nodes = doc.getDocumentElement().getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {

            Element node = (Element)nodes.item(i);

            if (node.getAttribute("name").equals(_nodeName)) {

                NodeList servers = node.getElementsByTagName("application-server");
                for (int j = 0; j < servers.getLength(); j++) {
                    Element server = (Element)servers.item(j);
                    retList.add(server.getAttribute("name"));
                }
            }
        }
        return retList;
    }

    /**
     * Constructs an instance, opens XMLConfig and imports the driver immediately by passing true;
     * skipping initAdminUtil would leave _xmlConfig null for the worker.
     */
    public static void addJDBCDriver(JDBCDriverConfig jdbcDriver, String ipAddress, String nodeName, String serverName,
                                     String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.addJDBCDriverInternal(jdbcDriver, true);
    }

    public static void addDataSource(DataSourceConfig dataSource, String jdbcDriverName, String ipAddress, String nodeName,
                                     String serverName, String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.addDataSourceInternal(dataSource, jdbcDriverName);
    }

    /**
     * The driver is imported before the data source is added because addDataSourceInternal looks
     * the driver up by name in a fresh export. If the data source step fails, the driver already
     * created stays in place.
     */
    public static void addJDBCDriverAndDataSource(JDBCDriverConfig jdbcDriver, DataSourceConfig dataSource, String ipAddress,
                                                  String nodeName, String serverName, String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.addJDBCDriverInternal(jdbcDriver, true);
        adminU.addDataSourceInternal(dataSource, jdbcDriver.getName());
    }

    public static void removeJDBCDriver(String jdbcDriverName, String ipAddress, String nodeName, String serverName,
                                        String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.removeJDBCDriverInternal(jdbcDriverName);
    }

    /**
     * The arguments are reordered on the call below, since the worker takes the driver name first.
     */
    public static void removeDataSource(String dataSourceName, String jdbcDriverName, String ipAddress, String nodeName,
                                        String serverName, String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.removeDataSourceInternal(jdbcDriverName, dataSourceName);
    }

    public static void removeJDBCDriverAndDataSource(String jdbcDriverName, String dataSourceName, String ipAddress,
                                                     String nodeName, String serverName, String newNameServerHost,
                                                     int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        adminU.removeJDBCDriverInternal(jdbcDriverName);
    }

    /**
     * nodeName is used both to open XMLConfig and to choose which install-info path each returned
     * driver reports.
     */
    public static ArrayList listJDBCDrivers(String ipAddress, String nodeName, String serverName, String newNameServerHost,
                                            int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        return adminU.listJDBCDriversInternal(nodeName);
    }

    /**
     * A null jdbcDriverName lists the data sources of every driver in the export.
     */
    public static ArrayList listDataSources(String jdbcDriverName, String ipAddress, String nodeName, String serverName,
                                            String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        return adminU.listDataSourcesInternal(jdbcDriverName);
    }

    public static ArrayList listDeployedApplications(String ipAddress, String nodeName, String serverName,
                                                     String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, serverName, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        return adminU.listDeployedApplicationsInternal();
    }

    /**
     * Listing servers needs no server name, so null is passed to the constructor.
     */
    public static ArrayList listApplicationServers(String nodeName, String newNameServerHost, int newNameServerPort)
                    throws AdminUtilException {

        AdminUtil adminU = new AdminUtil(nodeName, null, newNameServerHost, newNameServerPort);
        adminU.initAdminUtil();
        return adminU.listApplicationServersInternal();
    }

    /**
     * Runs a full export on every call and returns the last jdbc-driver element, at any depth,
     * whose name attribute exactly equals jdbcDriverName, or null if none does. Callers treat null
     * as not found, so removals and data source additions each act on a fresh lookup.
     */
    private Element getJDBCDriver(String jdbcDriverName) throws AdminUtilException {

        Document doc = null;
        Element jdbcDriver = null;

        try {

            doc = _xmlConfig.executeFullExport();
            NodeList drivers = doc.getDocumentElement().getElementsByTagName("jdbc-driver");
            for (int i = 0; i < drivers.getLength(); i++) {
                Element driver = (Element)drivers.item(i);

                if (driver.getAttribute("name").equals(jdbcDriverName)) jdbcDriver = driver;
            }
        }
        catch (Exception e) {
            throw new AdminUtilException("XMLConfig call to query for JDBC Drivers failed: " + e.getMessage());
        }

        return jdbcDriver;
    }

    /**
     * Searches only the given driver element, including nested descendants; the last data-source
     * with an exactly equal name wins, and null means not found.
     */
    private Element getDataSource(String dataSourceName, Element jdbcDriver) throws AdminUtilException {

        Element dataSource = null;

        NodeList dataSources = jdbcDriver.getElementsByTagName("data-source");
        for (int i = 0; i < dataSources.getLength(); i++) {
            Element ds = (Element)dataSources.item(i);

            if (ds.getAttribute("name").equals(dataSourceName)) dataSource = ds;
        }
        return dataSource;
    }

    /**
     * Wraps value in a single text node inside a new element owned by doc; the element is returned
     * unattached so the caller decides where it goes.
     */
    private Element createTextValueElement(Document doc, String tagName, String value) {

        Element textValueElement = doc.createElement(tagName);
        Text val = doc.createTextNode(value);

        textValueElement.appendChild(val);
        return textValueElement;
    }

    /**
     * Returns the text of the direct child named childName: getElementsByTagName finds matches at
     * any depth, and only those whose parent is parentNode are kept, so a same-named deeper
     * element is ignored. The last direct match is used; null means no direct child, and an empty
     * string means that child has no text node.
     */
    protected String getTextValueOfChild(Element parentNode, String childName) {

        Element childNode = null;

        NodeList childList = parentNode.getElementsByTagName(childName);
        if (childList.getLength() < 1) return null;

        for (int i = 0; i < childList.getLength(); i++) {

            Node nextChild = childList.item(i);
            if (nextChild.getParentNode() == parentNode) childNode = (Element)nextChild;
        }

        if (childNode == null) return null;
        // Normalizing merges adjacent text nodes, so the first text node holds the full text; for
        // example text split into "ab" and "c" is returned as "abc".
        childNode.normalize();

        NodeList children = childNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only plain text nodes count; a value held only in a CDATA section is not matched, so
            // the method falls through to the empty string.
            if (children.item(i).getNodeType() == Node.TEXT_NODE) {
                return (children.item(i)).getNodeValue();
            }
        }
        return "";
    }

    /**
     * Unlike getTextValueOfChild, matches at any depth are used, not only direct children, and
     * every text node of each match is collected. An element with no text contributes nothing, so
     * the result can hold fewer values than there are matches; no match gives an empty
     * enumeration.
     */
    protected Enumeration getTextValuesOfChildren(Element parentNode, String childName) {

        Vector values = new Vector();

        NodeList childList = parentNode.getElementsByTagName(childName);
        if (childList.getLength() < 1) {
            return (new Vector()).elements();
        }

        for (int i = 0; i < childList.getLength(); i++) {

            Element nextChild = (Element)childList.item(i);
            nextChild.normalize();

            NodeList children = nextChild.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                if (children.item(j).getNodeType() == Node.TEXT_NODE) {
                    values.addElement((children.item(j)).getNodeValue());
                }
            }
        }
        return values.elements();
    }
}
