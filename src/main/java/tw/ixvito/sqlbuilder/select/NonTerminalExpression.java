/*
 * Empty marker that narrows Expression and declares no methods.
 */
package tw.ixvito.sqlbuilder.select;

interface NonTerminalExpression extends Expression {

}
