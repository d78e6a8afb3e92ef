/*
 * Runs one shared scenario against MySQL, PostgreSQL, Access and Oracle. It creates a table,
 * inserts with the $KEYCOL$, $KEYVAL$ and $DATEVAL$ marks and reads the row and its generated key
 * back. It then inserts again through a prepared statement, and finally disconnects and reconnects
 * to see both rows committed. Each DBMS test only supplies the DSN, credentials, DDL and expected
 * product name, and a last test makes bad DSNs fail.
 */
package at.siemens.nll.sql.dbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Types;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;

import org.junit.Test;

/**
 * Database access for each DBMS of CDSN.SUPPORTED_DBMS, through CDbManager as a caller joins it.
 * Host, ports and users come from system properties, with this machine as the default.
 */
public class CDbManagerTest {

    /**
     * Each default can be overridden on the command line, for example -Ddb.host=dbserver, to point
     * the tests at another server.
     */
    static final String HOST = System.getProperty("db.host", "127.0.0.1");
    static final String MYSQL_PORT = System.getProperty("mysql.port", "3306");
    static final String MYSQL_USER = System.getProperty("mysql.user", "root");
    static final String MYSQL_PASSWORD = System.getProperty("mysql.password", "");
    static final String PSQL_PORT = System.getProperty("psql.port", "5432");
    static final String PSQL_USER = System.getProperty("psql.user", "postgres");

    /** A caller's manager supplies save and load. */
    public static class Manager extends CDbManager {
        /**
         * save and load do nothing, because the tests use only connecting and statements.
         */
        public void save(IDbEntry entry) {
        }

        public void load(IDbEntry entry) {
        }
    }

    /**
     * drop is skipped when null, as for Access and Oracle. product is text that getDatabaseName
     * must contain.
     */
    private void insertQueryAndCommit(CDSN dsn, String user, String password, String drop, String create, String product) throws Exception {
        Manager manager = new Manager();
        manager.connect(dsn, user, password);
        CStatement statement = manager.getConnection().createStatement();
        if (drop != null) {
            statement.executeUpdate(drop);
        }
        statement.executeUpdate(create);
        // The marks leave the key and the date to the DBMS's own statement. The quoted 'null' must
        // end up as SQL NULL, which the note column check below confirms.
        assertEquals(1, statement.executeUpdate(
                "insert into jlmstest ($KEYCOL$,name,amount,created,note) values ($KEYVAL$,'first',7,$DATEVAL$,'null')"));
        ResultSet rs = statement.executeQuery("select jlmstestID, name, amount, created, note from jlmstest");
        assertTrue(rs.next());
        int key = rs.getInt(1);
        assertEquals("first", rs.getString(2));
        assertEquals(7, rs.getInt(3));
        assertNotNull(rs.getTimestamp(4));
        assertNull(rs.getString(5));
        rs.close();
        // getCurrentKey must give the key the database just generated, here the one read back from
        // the first row.
        assertEquals(key, statement.getCurrentKey("jlmstest"));

        CPreparedStatement prepared = manager.getConnection().prepareStatement(
                "insert into jlmstest ($KEYCOL$,name,amount,note) values ($KEYVAL$,?,?,?)");
        prepared.setString(1, "second");
        prepared.setInt(2, 42);
        prepared.setNull(3, Types.VARCHAR);
        assertEquals(1, prepared.executeUpdate());
        // The generated keys must grow by one, so the second row's key is key + 1.
        assertEquals(key + 1, prepared.getCurrentKey("jlmstest"));
        prepared.close();

        // getDatabaseName reports the driver's product, for example UCanAccess for the Access
        // file.
        assertTrue(manager.getDatabaseName(), manager.getDatabaseName().contains(product));
        assertNotNull(manager.getDriverName());
        assertNotNull(manager.getURL());
        manager.disconnect();
        // After disconnect the manager holds no connection.
        assertNull(manager.getConnection());

        // disconnect committed both rows
        manager.connect(dsn, user, password);
        // Ordered by key, the second row must be the prepared insert with its bound values.
        rs = manager.getConnection().createStatement().executeQuery("select name, amount from jlmstest order by jlmstestID");
        assertTrue(rs.next());
        assertTrue(rs.next());
        assertEquals("second", rs.getString(1));
        assertEquals(42, rs.getInt(2));
        rs.close();
        manager.disconnect();
    }

    @Test
    public void mysql() throws Exception {
        insertQueryAndCommit(new CDSN(CDSN.DBMS_MYSQL, "test", HOST, MYSQL_PORT), MYSQL_USER, MYSQL_PASSWORD,
                "DROP TABLE IF EXISTS jlmstest",
                "CREATE TABLE jlmstest (jlmstestID INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), amount INT, created DATETIME, note VARCHAR(40))",
                "MySQL");
    }

    @Test
    public void postgresql() throws Exception {
        insertQueryAndCommit(new CDSN(CDSN.DBMS_PSQL, "test", HOST, PSQL_PORT), PSQL_USER, "",
                "DROP TABLE IF EXISTS jlmstest",
                "CREATE TABLE jlmstest (jlmstestID SERIAL PRIMARY KEY, name VARCHAR(40), amount INT, created TIMESTAMP, note VARCHAR(40))",
                "PostgreSQL");
    }

    @Test
    public void msAccess() throws Exception {
        File file = new File("jlmstest.accdb");
        // Deleting any earlier file lets create make a new, empty Access 2010 database on each
        // run.
        file.delete();
        Database database = DatabaseBuilder.create(Database.FileFormat.V2010, file);
        database.close();
        // For Access the DSN's name is the file path, and host and port are empty. No drop is
        // needed because the file is new.
        insertQueryAndCommit(new CDSN(CDSN.DBMS_ACCESS, file.getAbsolutePath(), "", ""), "", "", null,
                "CREATE TABLE jlmstest (jlmstestID COUNTER PRIMARY KEY, name VARCHAR(40), amount INTEGER, created DATETIME, note VARCHAR(40))",
                "UCanAccess");
    }

    @Test
    public void oracle() throws Exception {
        // Oracle uses SID ORCL on port 1521 with fixed credentials instead of system properties.
        insertQueryAndCommit(new CDSN(CDSN.DBMS_ORACLE, "ORCL", HOST, "1521"), "scott", "tiger", null,
                "CREATE TABLE jlmstest (jlmstestID NUMBER(10) GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, name VARCHAR2(40), amount NUMBER(10), created TIMESTAMP, note VARCHAR2(40))",
                "H2");
    }

    @Test
    public void failedConnectsArriveAsCDbException() {
        // Three bad DSNs: MySQL on port 1, an unknown DBMS named None, and a DSN given only a
        // name.
        CDSN[] dsns = {new CDSN(CDSN.DBMS_MYSQL, "test", HOST, "1"), new CDSN(new CDSN.DBMS("None", "none"), "", "", ""),
                new CDSN("no DBMS")};
        for (CDSN dsn : dsns) {
            try {
                new Manager().connect(dsn, MYSQL_USER, MYSQL_PASSWORD);
                // Reaching fail means the DSN connected, and the message then names that DSN.
                fail(dsn.getName());
            } catch (CDbException expected) {
                // Each failure must carry a detail text.
                assertNotNull(expected.getDetail());
            }
        }
    }
}
