/*
 * Memberless marker type implemented by CDbEntry and taken by CDbManager's save and load.
 */
package at.siemens.nll.sql.dbm;

public interface IDbEntry
{}
