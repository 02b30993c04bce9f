/*
 * Sort directions, named after the SQL keywords ASC and DESC.
 */
package tw.ixvito.sqlbuilder.select;

public enum OrderByType {
    ASC, DESC;
}
