/*
 * Runs the configuration calls in order against node1 and server1. It registers a JDBC driver and
 * attaches a data source to it, then registers a second driver together with its data source in
 * one call. It prints every driver, data source, application server and deployed application the
 * configuration then holds, and finally removes what it added. The data source is added only after
 * its driver exists and removed before it. Each call passes null and -1 as its last two arguments,
 * so where the configuration lives depends only on the xmlconfig.file property.
 */
import com.ibm.websphere.admin.AdminUtil;
import com.ibm.websphere.admin.ApplicationDescriptor;
import com.ibm.websphere.admin.ApplicationModuleDescriptor;
import com.ibm.websphere.admin.DataSourceConfig;
import com.ibm.websphere.admin.JDBCDriverConfig;
import com.ibm.websphere.admin.ResourcePropertyConfig;

/**
 * Calls each public AdminUtil call once against the configuration named by -Dxmlconfig.file and
 * prints what it gives back. The name server host and port are left at their defaults (null, -1).
 */
public class AdminUtilExample
{
    /**
     * main declares Exception, so the first call that throws ends the run and skips every removal
     * below it.
     */
    public static void main(String[] args) throws Exception {
        String node = "node1";
        String server = "server1";

        // This driver is given every field the listing loop prints.
        JDBCDriverConfig driver = new JDBCDriverConfig();
        driver.setName("PostgresDriver");
        driver.setDescription("PostgreSQL JDBC driver");
        driver.setImplementationClassName("org.postgresql.Driver");
        driver.setUrlPrefix("jdbc:postgresql:");
        driver.setServerPath("/opt/jdbc/postgresql.jar");

        DataSourceConfig dataSource = new DataSourceConfig();
        dataSource.setName("ShopDS");
        dataSource.setJndiName("jdbc/shop");
        dataSource.setDatabaseName("shop");
        dataSource.setDefaultUser("shop");
        dataSource.setDefaultPassword("s3cret");
        dataSource.setJtaEnabled(true);
        ResourcePropertyConfig password = new ResourcePropertyConfig();
        password.setName("password");
        password.setValue("s3cret");
        // The password is stored both as the default password and as a resource property named
        // password, so both paths show up in the listing.
        dataSource.getResourceProperties().add(password);

        AdminUtil.addJDBCDriver(driver, null, node, server, null, -1);
        // The data source refers to its driver only by name, so the driver added above must exist
        // first; the test expects an unknown driver name to fail with an AdminUtilException naming
        // it.
        AdminUtil.addDataSource(dataSource, driver.getName(), null, node, server, null, -1);
        System.out.println("Added driver " + driver.getName() + " with data source " + dataSource.getName());

        // The second driver leaves the URL prefix and server path unset, and its data source sets
        // only a name and JNDI name.
        JDBCDriverConfig reportDriver = new JDBCDriverConfig();
        reportDriver.setName("DerbyDriver");
        reportDriver.setImplementationClassName("org.apache.derby.jdbc.ClientDriver");
        DataSourceConfig reportDataSource = new DataSourceConfig();
        reportDataSource.setName("ReportDS");
        reportDataSource.setJndiName("jdbc/report");
        // A single call creates both, instead of the two-step add used for the first pair.
        AdminUtil.addJDBCDriverAndDataSource(reportDriver, reportDataSource, null, node, server, null, -1);
        System.out.println("Added driver " + reportDriver.getName() + " with data source " + reportDataSource.getName());

        // The list is raw, so each element is cast back to JDBCDriverConfig.
        for (Object o : AdminUtil.listJDBCDrivers(null, node, server, null, -1)) {
            JDBCDriverConfig d = (JDBCDriverConfig)o;
            System.out.println("Driver " + d.getName() + ": class " + d.getImplementationClassName() + ", URL prefix "
                               + d.getUrlPrefix() + ", zip " + d.getServerPath());
        }

        // A null first argument lists the data sources of every driver, as the test expects.
        for (Object o : AdminUtil.listDataSources(null, null, node, server, null, -1)) {
            DataSourceConfig ds = (DataSourceConfig)o;
            // The test expects listed passwords to come back decoded, so this prints the value
            // that was set.
            System.out.println("Data source " + ds.getName() + ": JNDI " + ds.getJndiName() + ", database "
                               + ds.getDatabaseName() + ", user " + ds.getDefaultUser() + ", password "
                               + ds.getDefaultPassword() + ", JTA " + ds.isJtaEnabled());
            for (Object p : ds.getResourceProperties()) {
                ResourcePropertyConfig rp = (ResourcePropertyConfig)p;
                System.out.println("  property " + rp.getName() + " = " + rp.getValue());
            }
        }

        // The test expects only the servers of the named node, and an empty list for an unknown
        // node.
        System.out.println("Application servers on " + node + ": " + AdminUtil.listApplicationServers(node, null, -1));

        // The test expects only applications installed on this node, each carrying only web
        // modules that have a context root, a war file and a virtual host.
        for (Object o : AdminUtil.listDeployedApplications(null, node, server, null, -1)) {
            ApplicationDescriptor app = (ApplicationDescriptor)o;
            System.out.println("Application " + app.getName() + " at " + app.getArchiveUrl());
            for (Object m : app.getApplicationModuleDescriptors()) {
                ApplicationModuleDescriptor module = (ApplicationModuleDescriptor)m;
                System.out.println("  web module " + module.getName() + ": context root " + module.getContextRoot()
                                   + ", archive " + module.getArchiveUrl() + ", hosts " + module.getHosts());
            }
        }

        // Removes the data source by name under its driver, which still exists at this point.
        AdminUtil.removeDataSource(dataSource.getName(), driver.getName(), null, node, server, null, -1);
        // This count covers only the first driver's data sources, because its name is passed as
        // the filter.
        System.out.println("Removed data source " + dataSource.getName() + "; data sources left: "
                           + AdminUtil.listDataSources(driver.getName(), null, node, server, null, -1).size());

        // The driver is removed only after its data source is gone.
        AdminUtil.removeJDBCDriver(driver.getName(), null, node, server, null, -1);
        System.out.println("Removed driver " + driver.getName());

        // Both names are needed; the remaining count covers the drivers still listed for the node.
        AdminUtil.removeJDBCDriverAndDataSource(reportDriver.getName(), reportDataSource.getName(), null, node, server, null, -1);
        System.out.println("Removed driver " + reportDriver.getName() + " with its data source; drivers left: "
                           + AdminUtil.listJDBCDrivers(null, node, server, null, -1).size());
    }
}
