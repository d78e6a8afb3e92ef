/*
 * Checks the mysql statements. Rewriting turns $DATEVAL$ into CURRENT_TIMESTAMP and 'null' into
 * null, and a live run stores rows, keys and a long multi-byte text and reads them back.
 */
package at.siemens.nll.sql.dbm.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import at.siemens.nll.sql.dbm.CDbException;

import org.junit.Test;

/**
 * The mysql package's own statements: their rewriting, and their use against MariaDB.
 */
public class CStatementTest {

    /**
     * Host and port come from the same system properties as CDbManagerTest, and the database is
     * test.
     */
    static final String URL = "jdbc:mysql://" + System.getProperty("db.host", "127.0.0.1") + ":"
            + System.getProperty("mysql.port", "3306") + "/test";

    @Test
    public void rewriting() {
        // The key column and its value are dropped and 'null' loses its quotes. Every $DATEVAL$,
        // not only the first as in the access package, becomes CURRENT_TIMESTAMP, the server's
        // time.
        assertEquals("insert into T (A,D,E) values (null,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)",
                CStatement.getModifiedStmt("insert into T ($KEYCOL$,A,D,E) values ($KEYVAL$,'null',$DATEVAL$,$DATEVAL$)"));
        // Updates get the same null and date rewriting.
        assertEquals("update T set A=null, D=CURRENT_TIMESTAMP",
                CStatement.getModifiedStmt("update T set A='null', D=$DATEVAL$"));
    }

    @Test
    public void statementsAgainstMariaDb() throws Exception {
        Connection connection = DriverManager.getConnection(URL, System.getProperty("mysql.user", "root"),
                System.getProperty("mysql.password", ""));
        // The wrapped statement comes from a plain JDBC connection, which keeps JDBC's default
        // auto-commit.
        CStatement statement = new CStatement(connection.createStatement());
        statement.executeUpdate("DROP TABLE IF EXISTS jlmsmysql");
        statement.executeUpdate("CREATE TABLE jlmsmysql (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(300), created DATETIME)");
        statement.executeUpdate("insert into jlmsmysql ($KEYCOL$,name,created) values ($KEYVAL$,'null',$DATEVAL$)");
        // first is the AUTO_INCREMENT key of the row just inserted.
        int first = statement.getCurrentKey("jlmsmysql");

        CPreparedStatement prepared = new CPreparedStatement(connection,
                "insert into jlmsmysql ($KEYCOL$,name,created) values ($KEYVAL$,?,$DATEVAL$)");
        // a long value with a character of more than one byte
        StringBuilder longName = new StringBuilder("\u00e4");
        // ä plus 280 letters makes 281 characters, more than 255, for a VARCHAR(300) column.
        for (int i = 0; i < 280; i++) {
            longName.append((char) ('a' + i % 26));
        }
        prepared.setString(1, longName.toString());
        assertEquals(1, prepared.executeUpdate());
        assertEquals(first + 1, prepared.getCurrentKey("jlmsmysql"));
        prepared.close();

        ResultSet rs = statement.executeQuery("select name, created from jlmsmysql order by id", false);
        assertTrue(rs.next());
        // The quoted 'null' was stored as SQL NULL.
        assertEquals(null, rs.getString(1));
        assertTrue(rs.getTimestamp(2) != null);
        assertTrue(rs.next());
        // The long value must come back unchanged, neither cut short nor garbled.
        assertEquals(longName.toString(), rs.getString(1));
        rs.close();
        try {
            // A failing statement arrives as a CDbException that carries the SQL text that was
            // run.
            statement.executeUpdate("insert into nosuchtable values (1)");
            fail("no such table");
        } catch (CDbException e) {
            assertEquals("insert into nosuchtable values (1)", e.getSQLExpression());
        }
        statement.close();
        connection.close();
    }
}
