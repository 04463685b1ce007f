/*
 * Checks AdminUtil's add, remove and list calls by what ends up in, or is read from, the
 * configuration file. Before each test the xmlconfig.file property is pointed at a file in a fresh
 * temporary folder, so each test begins with a missing file, which XMLConfig reads as an empty
 * websphere-sa-config. The list tests first overwrite that file with a fixed export. Helpers build
 * a driver or data source, wrap the list calls for server1, and reduce results to name arrays for
 * order-sensitive comparison.
 */
package com.ibm.websphere.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Runs AdminUtil's public calls as a caller does, against the stand-in XMLConfig on a temporary
 * xmlconfig.file.
 */
public class AdminUtilTest
{
    /**
     * node1 owns server1 and server2, ShopApp's install info and D1's first zip location in
     * EXPORT; node2 and unknown nodes are used to check filtering.
     */
    private static final String NODE = "node1";

    /** A configuration as the server would export it, for the list calls. */
    private static final String EXPORT =
        "<websphere-sa-config>"
        + "<node name='node1'><application-server name='server1'/><application-server name='server2'/></node>"
        + "<node name='node2'><application-server name='server3'/></node>"
        + "<virtual-host name='admin_host'><alias-list><alias>*:9060</alias></alias-list></virtual-host>"
        + "<virtual-host name='default_host'><alias-list><alias>*:80</alias><alias>*:9080</alias></alias-list></virtual-host>"
        + "<enterprise-application name='ShopApp'>"
        + "<enterprise-app-install-info><node-name>node1</node-name><ear-install-directory>/apps/ShopApp.ear</ear-install-directory></enterprise-app-install-info>"
        + "<web-module name='ShopWeb'><context-root>/shop</context-root><war-file>ShopWeb.war</war-file>"
        + "<web-module-binding><virtual-host-name>default_host</virtual-host-name></web-module-binding></web-module>"
        + "<web-module name='NoRoot'><war-file>a.war</war-file><web-module-binding><virtual-host-name>default_host</virtual-host-name></web-module-binding></web-module>"
        + "<web-module name='NoWar'><context-root>/b</context-root><web-module-binding><virtual-host-name>default_host</virtual-host-name></web-module-binding></web-module>"
        + "<web-module name='NoHost'><context-root>/c</context-root><war-file>c.war</war-file><web-module-binding/></web-module>"
        + "</enterprise-application>"
        + "<enterprise-application name='OtherNodeApp'>"
        + "<enterprise-app-install-info><node-name>node2</node-name><ear-install-directory>/apps/Other.ear</ear-install-directory></enterprise-app-install-info>"
        + "<web-module name='OtherWeb'><context-root>/o</context-root><war-file>o.war</war-file>"
        + "<web-module-binding><virtual-host-name>default_host</virtual-host-name></web-module-binding></web-module>"
        + "</enterprise-application>"
        + "<jdbc-driver name='D1'><install-info><node-name>node1</node-name><jdbc-zipfile-location>/n1/d1.jar</jdbc-zipfile-location></install-info>"
        + "<install-info><node-name>node2</node-name><jdbc-zipfile-location>/n2/d1.jar</jdbc-zipfile-location></install-info>"
        + "<data-source name='DS1'/></jdbc-driver>"
        + "<jdbc-driver name='D2'><data-source name='DS2'/></jdbc-driver>"
        + "</websphere-sa-config>";

    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so no
     * configuration carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File config;

    @Before
    public void pointAtTemporaryConfig() {
        // The file is not created here; the test for addJDBCDriverInternal relies on it staying
        // absent until something is imported.
        config = new File(folder.getRoot(), "xmlconfig.xml");
        // XMLConfig reads this property when it is constructed, so setting it before any call in
        // the test points every read and write at this file.
        System.setProperty("xmlconfig.file", config.getPath());
    }

    /**
     * These fixed values are what addJDBCDriverIsListedWithItsSettingsForTheNode reads back.
     */
    private static JDBCDriverConfig driver(String name) {
        JDBCDriverConfig d = new JDBCDriverConfig();
        d.setName(name);
        d.setImplementationClassName("org.postgresql.Driver");
        d.setUrlPrefix("jdbc:postgresql:");
        d.setServerPath("/opt/jdbc/pg.jar");
        return d;
    }

    private static DataSourceConfig dataSource(String name) {
        DataSourceConfig ds = new DataSourceConfig();
        ds.setName(name);
        // The JNDI name derives from the name: dataSource("ShopDS") gives jdbc/ShopDS.
        ds.setJndiName("jdbc/" + name);
        return ds;
    }

    private static ArrayList drivers(String node) throws AdminUtilException {
        // Only the node varies; the server is always server1.
        return AdminUtil.listJDBCDrivers(null, node, "server1", null, -1);
    }

    private static ArrayList dataSources(String driverName) throws AdminUtilException {
        // A null driverName lists the data sources of all drivers, per
        // listDataSourcesGivesOneDriversOrAll.
        return AdminUtil.listDataSources(driverName, null, NODE, "server1", null, -1);
    }

    private static String[] names(ArrayList list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = list.get(i);
            // Any element that is not a JDBCDriverConfig is cast to DataSourceConfig, so a list of
            // another type fails here with ClassCastException.
            names[i] = o instanceof JDBCDriverConfig ? ((JDBCDriverConfig)o).getName() : ((DataSourceConfig)o).getName();
        }
        return names;
    }

    private void writeExport() throws Exception {
        // Replaces the whole file, so list tests read a known configuration rather than one built
        // by add calls.
        Files.writeString(config.toPath(), EXPORT);
    }

    @Test
    public void addJDBCDriverIsListedWithItsSettingsForTheNode() throws Exception {
        AdminUtil.addJDBCDriver(driver("PG"), null, NODE, "server1", null, -1);

        ArrayList list = drivers(NODE);
        assertEquals(1, list.size());
        JDBCDriverConfig d = (JDBCDriverConfig)list.get(0);
        assertEquals("PG", d.getName());
        assertEquals("org.postgresql.Driver", d.getImplementationClassName());
        assertEquals("jdbc:postgresql:", d.getUrlPrefix());
        assertEquals("/opt/jdbc/pg.jar", d.getServerPath());
    }

    @Test
    public void addDataSourceIsListedUnderItsDriver() throws Exception {
        AdminUtil.addJDBCDriver(driver("PG"), null, NODE, "server1", null, -1);
        DataSourceConfig ds = dataSource("ShopDS");
        ds.setMaximumPoolSize(30);
        ds.setJtaEnabled(true);
        AdminUtil.addDataSource(ds, "PG", null, NODE, "server1", null, -1);

        ArrayList list = dataSources("PG");
        assertEquals(1, list.size());
        DataSourceConfig read = (DataSourceConfig)list.get(0);
        assertEquals("ShopDS", read.getName());
        assertEquals("jdbc/ShopDS", read.getJndiName());
        assertEquals(30, read.getMaximumPoolSize());
        assertTrue(read.isJtaEnabled());
    }

    @Test
    public void addJDBCDriverAndDataSourceAddsBoth() throws Exception {
        AdminUtil.addJDBCDriverAndDataSource(driver("PG"), dataSource("ShopDS"), null, NODE, "server1", null, -1);

        assertArrayEquals(new String[] {"PG"}, names(drivers(NODE)));
        assertArrayEquals(new String[] {"ShopDS"}, names(dataSources("PG")));
    }

    @Test
    public void removeJDBCDriverLeavesTheOthers() throws Exception {
        AdminUtil.addJDBCDriver(driver("PG"), null, NODE, "server1", null, -1);
        AdminUtil.addJDBCDriver(driver("Other"), null, NODE, "server1", null, -1);

        AdminUtil.removeJDBCDriver("PG", null, NODE, "server1", null, -1);

        assertArrayEquals(new String[] {"Other"}, names(drivers(NODE)));
    }

    @Test
    public void removeDataSourceKeepsItsDriver() throws Exception {
        AdminUtil.addJDBCDriverAndDataSource(driver("PG"), dataSource("ShopDS"), null, NODE, "server1", null, -1);

        AdminUtil.removeDataSource("ShopDS", "PG", null, NODE, "server1", null, -1);

        assertEquals(0, dataSources("PG").size());
        assertArrayEquals(new String[] {"PG"}, names(drivers(NODE)));
    }

    @Test
    public void removeJDBCDriverAndDataSourceRemovesBoth() throws Exception {
        AdminUtil.addJDBCDriverAndDataSource(driver("PG"), dataSource("ShopDS"), null, NODE, "server1", null, -1);

        AdminUtil.removeJDBCDriverAndDataSource("PG", "ShopDS", null, NODE, "server1", null, -1);

        assertEquals(0, drivers(NODE).size());
        assertEquals(0, dataSources(null).size());
    }

    @Test
    public void listJDBCDriversGivesTheZipLocationOfTheNodeAskedFor() throws Exception {
        writeExport();

        // Drivers are not filtered by node: D2 has no install info yet is still listed for node1.
        assertArrayEquals(new String[] {"D1", "D2"}, names(drivers(NODE)));
        assertEquals("/n1/d1.jar", ((JDBCDriverConfig)drivers(NODE).get(0)).getServerPath());
        assertEquals("/n2/d1.jar", ((JDBCDriverConfig)drivers("node2").get(0)).getServerPath());
        // D1 has no install info for node3, and the expected server path is then an empty string,
        // not null.
        assertEquals("", ((JDBCDriverConfig)drivers("node3").get(0)).getServerPath());
    }

    @Test
    public void listDataSourcesGivesOneDriversOrAll() throws Exception {
        writeExport();

        assertArrayEquals(new String[] {"DS2"}, names(dataSources("D2")));
        // With a null driver, the data sources come back in document order, D1's before D2's.
        assertArrayEquals(new String[] {"DS1", "DS2"}, names(dataSources(null)));
    }

    @Test
    public void listDeployedApplicationsGivesTheNodesApplicationsWithTheirCompleteWebModules() throws Exception {
        writeExport();

        // OtherNodeApp is installed on node2, so only ShopApp is expected.
        ArrayList apps = AdminUtil.listDeployedApplications(null, NODE, "server1", null, -1);

        assertEquals(1, apps.size());
        ApplicationDescriptor app = (ApplicationDescriptor)apps.get(0);
        assertEquals("ShopApp", app.getName());
        assertEquals("/apps/ShopApp.ear", app.getArchiveUrl());
        // NoRoot, NoWar and NoHost each lack a context root, a war file or a virtual host name, so
        // only ShopWeb is expected to remain.
        assertEquals(1, app.getApplicationModuleDescriptors().size());
        ApplicationModuleDescriptor module = (ApplicationModuleDescriptor)app.getApplicationModuleDescriptors().get(0);
        assertEquals("ShopWeb", module.getName());
        assertEquals("/shop", module.getContextRoot());
        // The module path joins the install directory and the war file with File.separator, for
        // example /apps/ShopApp.ear/ShopWeb.war on Unix.
        assertEquals("/apps/ShopApp.ear" + File.separator + "ShopWeb.war", module.getArchiveUrl());
        // The hosts are the aliases of default_host, the virtual host named in the module binding,
        // in document order; admin_host's alias is excluded.
        assertEquals(Arrays.asList("*:80", "*:9080"), module.getHosts());
    }

    @Test
    public void listApplicationServersGivesOnlyTheNamedNodesServers() throws Exception {
        writeExport();

        assertEquals(Arrays.asList("server1", "server2"), AdminUtil.listApplicationServers(NODE, null, -1));
        // An unknown node yields an empty list rather than an exception.
        assertTrue(AdminUtil.listApplicationServers("node9", null, -1).isEmpty());
    }

    @Test
    public void callsWithAnUnknownDriverOrDataSourceFailAndChangeNothing() throws Exception {
        AdminUtil.addJDBCDriverAndDataSource(driver("PG"), dataSource("ShopDS"), null, NODE, "server1", null, -1);
        // This snapshot lets the end of the test prove that no failing call rewrote the file;
        // XMLConfig.importDOM writes only after apply has finished without throwing.
        byte[] before = Files.readAllBytes(config.toPath());

        // A slot stays null unless its call throws AdminUtilException, and a null slot fails the
        // check below.
        String[] failures = new String[5];
        try { AdminUtil.addDataSource(dataSource("X"), "Nope", null, NODE, "server1", null, -1); }
        catch (AdminUtilException e) { failures[0] = e.getMessage(); }
        try { AdminUtil.removeJDBCDriver("Nope", null, NODE, "server1", null, -1); }
        catch (AdminUtilException e) { failures[1] = e.getMessage(); }
        try { AdminUtil.removeDataSource("ShopDS", "Nope", null, NODE, "server1", null, -1); }
        catch (AdminUtilException e) { failures[2] = e.getMessage(); }
        try { AdminUtil.removeDataSource("Nope", "PG", null, NODE, "server1", null, -1); }
        catch (AdminUtilException e) { failures[3] = e.getMessage(); }
        // Listing under an unknown driver is expected to throw, unlike a null driver, which lists
        // all data sources.
        try { dataSources("Nope"); }
        catch (AdminUtilException e) { failures[4] = e.getMessage(); }

        for (String message : failures) {
            // The message is also the assertion text, so a failure shows which message lacked the
            // unknown name.
            assertTrue(message, message != null && message.contains("Nope"));
        }
        assertArrayEquals(before, Files.readAllBytes(config.toPath()));
    }

    @Test
    public void passwordsAreStoredEncodedAndListedDecoded() throws Exception {
        DataSourceConfig ds = dataSource("ShopDS");
        ds.setDefaultPassword("defaultSecret");
        // The mixed-case PassWord property is expected to be stored encoded, while the user
        // property stays plain.
        for (String[] pair : new String[][] {{"PassWord", "propertySecret"}, {"user", "bob"}}) {
            ResourcePropertyConfig p = new ResourcePropertyConfig();
            p.setName(pair[0]);
            p.setValue(pair[1]);
            ds.getResourceProperties().add(p);
        }
        AdminUtil.addJDBCDriverAndDataSource(driver("PG"), ds, null, NODE, "server1", null, -1);

        String stored = Files.readString(config.toPath());
        // Neither plain secret may appear in the file; PasswordUtil stores a marker followed by
        // Base64, which never contains the plain text.
        assertTrue(!stored.contains("defaultSecret") && !stored.contains("propertySecret"));
        // The transformer writes attributes in double quotes, which is what this check matches.
        assertTrue(stored.contains("value=\"bob\""));

        DataSourceConfig read = (DataSourceConfig)dataSources("PG").get(0);
        assertEquals("defaultSecret", read.getDefaultPassword());
        // Property order is expected to match insertion order, with the password property first.
        assertEquals("propertySecret", ((ResourcePropertyConfig)read.getResourceProperties().get(0)).getValue());
        assertEquals("bob", ((ResourcePropertyConfig)read.getResourceProperties().get(1)).getValue());
    }

    @Test
    public void addJDBCDriverInternalWithoutInstallReturnsTheRequestAndImportsNothing() throws Exception {
        // The instance is built directly from node, server, host and port, and initAdminUtil runs
        // before the internal call.
        AdminUtil adminUtil = new AdminUtil(NODE, "server1", null, -1);
        adminUtil.initAdminUtil();

        // With false as the second argument, the request element is expected back, rooted at
        // websphere-sa-config with the driver as its first child.
        Element request = adminUtil.addJDBCDriverInternal(driver("PG"), false);

        assertEquals("websphere-sa-config", request.getTagName());
        assertEquals("PG", ((Element)request.getFirstChild()).getAttribute("name"));
        // The file still not existing shows that nothing was imported.
        assertTrue(!config.exists());
    }
}
