/*
 * Checks the generic statement rewriting of the access package.
 */
package at.siemens.nll.sql.dbm.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CStatementTest {

    @Test
    public void insertLosesTheKeyColumnAndGetsTheClientsDate() {
        // In a statement starting with insert into, the $KEYCOL$ column and its $KEYVAL$ value are
        // dropped, and 'null' loses its quotes.
        assertEquals("insert into T (A,B) values (1,null)",
                CStatement.getModified("insert into T ($KEYCOL$,A,B) values ($KEYVAL$,1,'null')"));
        String dated = CStatement.getModified("INSERT INTO T (A,D,E) values (1,$DATEVAL$,$DATEVAL$)");
        // Only the first $DATEVAL$ becomes this machine's date and time, quoted as yyyy-MM-dd
        // HH:mm:ss. The second one stays as it is.
        assertTrue(dated, dated.matches("INSERT INTO T \\(A,D,E\\) values \\(1,'\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d',\\$DATEVAL\\$\\)"));
    }

    @Test
    public void otherStatementsOnlyLoseTheQuotesOfNull() {
        assertEquals("update T set A=null, B=null where $KEYCOL$=1",
                CStatement.getModified("update T set A='null', B='null' where $KEYCOL$=1"));
        // A leading space keeps the insert from being recognised, so nothing is rewritten.
        assertEquals(" insert into T ($KEYCOL$,A) values ($KEYVAL$,$DATEVAL$)",
                CStatement.getModified(" insert into T ($KEYCOL$,A) values ($KEYVAL$,$DATEVAL$)"));
    }
}
