/*
 * Empty marker interface shared by the select builder's clause types.
 */
package tw.ixvito.sqlbuilder.select;

interface Expression {
}
