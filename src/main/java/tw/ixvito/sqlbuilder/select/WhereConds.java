/*
 * Accumulates reusable conditions as SQL text and bound values on a private Context built with a
 * null DBSource; it exposes only toSql and toValues, not list or single. Instances come from
 * get(), and condition methods append fragments with ? placeholders and return this. subAnd and
 * subOr nest another instance in parentheses. Where's two-argument constructor copies the finished
 * text and values into a query's context.
 */
package tw.ixvito.sqlbuilder.select;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.source.DBSource;
import tw.ixvito.hlike.utils.Strings;

public class WhereConds {

	private Context	context;

	/**
	 * Private, so instances come only from get(); the where flag is set at once.
	 */
	private WhereConds(Context _context) {
		this.context = _context;
		this.context.setWhere(true);
	}

	public static WhereConds get() {
		return new WhereConds(new Context((DBSource) null));
	}

	/**
	 * Takes the nested SQL after its first "WHERE ", wraps it as "AND (...)" and copies its values
	 * one by one; if no "WHERE " is found, substringAfter returns an empty string and only the
	 * parentheses are appended.
	 */
	public WhereConds subAnd(WhereConds subConds){
		if(subConds!=null){
			context.append("AND (");
			context.append(StringUtils.substringAfter(subConds.toSql(), "WHERE "));
			context.append(")");
			for (Object obj : subConds.toValues()) {
				context.addParameters(obj);
			}
		}
		return this;
	}

	/**
	 * Same as subAnd, joined with OR.
	 */
	public WhereConds subOr(WhereConds subConds){
		if(subConds!=null){
			context.append("OR (");
			context.append(StringUtils.substringAfter(subConds.toSql(), "WHERE "));
			context.append(")");
			for (Object obj : subConds.toValues()) {
				context.addParameters(obj);
			}
		}
		return this;
	}

	public WhereConds startLeft() {
		context.append("(");
		return this;
	}

	/**
	 * Appends AND only while context.haveWhere() is false, otherwise does nothing; andLeft() has
	 * no such check.
	 */
	public WhereConds and() {
		if(!context.haveWhere()){
			context.append("AND");
		}
		return this;
	}

	public WhereConds andLeft() {
		context.append("AND (");
		return this;
	}

	/**
	 * Same haveWhere() check as and().
	 */
	public WhereConds or() {
		if(!context.haveWhere()){
			context.append("OR");
		}
		return this;
	}

	public WhereConds orLeft() {
		context.append("OR (");
		return this;
	}

	public WhereConds endRight() {
		context.append(")");
		return this;
	}

	public WhereConds orderByColumn(String column) {
		return orderByColumn(column,OrderByType.ASC);
	}

	/**
	 * A null type falls back to ASC via the one-argument overload; otherwise the column and the
	 * type's string form are appended with a space between.
	 */
	public WhereConds orderByColumn(String column,OrderByType type) {
		if(type==null){
			return orderByColumn(column);
		}
		context.append(column+" "+type);
		return this;
	}

	/**
	 * Only the given bounds count: end alone gives "<= ?", start alone ">= ?", both give BETWEEN
	 * with two parameters, and neither adds nothing.
	 */
	public WhereConds between(String columnName,Object start,Object end){
		if (start == null) {
			if (end == null) {
				return this;
			}
			addContext(columnName + " <= ?", end);
		} else {
			if (end == null) {
				addContext(columnName + " >= ?", start);
			} else {
				addContext(columnName + " BETWEEN ? AND ?", start, end);
			}
		}
		return this;
	}

	public WhereConds notBetween(String columnName,Object start,Object end){
		// A missing bound gives the complement of between's open range.
		if (start == null) {
			if (end == null) {
				return this;
			}
			addContext(columnName + " > ?", end);
		} else {
			if (end == null) {
				addContext(columnName + " < ?", start);
			} else {
				addContext(columnName + " NOT BETWEEN ? AND ?", start, end);
			}
		}
		return this;
	}

	public WhereConds eq(String columnName,Object value){
		addContext(columnName + " = ?", value);
		return this;
	}

	public WhereConds notEq(String columnName,Object value){
		addContext(columnName + " <> ?", value);
		return this;
	}

	public WhereConds gte(String columnName,Object value){
		addContext(columnName + " >= ?", value);
		return this;
	}

	public WhereConds gt(String columnName,Object value){
		addContext(columnName + " > ?", value);
		return this;
	}

	public WhereConds lte(String columnName,Object value){
		addContext(columnName + " <= ?", value);
		return this;
	}

	public WhereConds lt(String columnName,Object value){
		addContext(columnName + " < ?", value);
		return this;
	}

	/**
	 * A blank column or a null or empty array leaves the conditions unchanged.
	 */
	public WhereConds in(String columnName,Object[] values){
		String in = "";
		if (Strings.isBlank(columnName)) {
			return this;
		}
		if (ArrayUtils.isEmpty(values)) {
			return this;
		}

		// Two values give ",?,?", then "(?,?" after replaceFirst, then "(?,?)".
		if(values.length>0){
			// one placeholder per value; the values are bound as parameters
			for (Object value : values) {
				in += ",?";
			}
			in = in.replaceFirst(",", "(");
			in += ")";
		}
		else{
			in = "()";
		}

		addContext(columnName + " IN " + in, values);
		return this;
	}

	public WhereConds notIn(String columnName,Object[] values){
		String in = "";
		if (Strings.isBlank(columnName)) {
			return this;
		}
		if (ArrayUtils.isEmpty(values)) {
			return this;
		}

		if(values.length>0){
			// one placeholder per value; the values are bound as parameters
			for (Object value : values) {
				in += ",?";
			}
			in = in.replaceFirst(",", "(");
			in += ")";
		}
		else{
			in = "()";
		}

		addContext(columnName + " NOT IN " + in, values);
		return this;
	}

	/**
	 * The one-argument addContext is chosen, so no parameter is registered.
	 */
	public WhereConds isNull(String columnName){
		addContext(columnName + " IS NULL");
		return this;
	}

	public WhereConds isNotNull(String columnName){
		addContext(columnName + " IS NOT NULL");
		return this;
	}

	public WhereConds like(String columnName,String value){
		addContext(columnName + " LIKE ?", value);
		return this;
	}

	public WhereConds notLike(String columnName,String value){
		addContext(columnName + " NOT LIKE ?", value);
		return this;
	}

	private void addContext(Object condition) {
		context.append(condition + "");
	}

	/**
	 * Appends only with at least one parameter; a single null value still forms a one-element
	 * array, so eq(col, null) adds "col = ?" with a null parameter.
	 */
	private void addContext(Object condition, Object...parameters) {
		if (ArrayUtils.isNotEmpty(parameters)) {
			context.addParameters(parameters);
			addContext(condition);
		}
	}

	
	/**
	 * subAnd and subOr on another instance cut this text after its first "WHERE ".
	 */
	public String toSql() {
		return context.toSql();
	}

	public List<Object> toValues() {
		return context.toValues();
	}
}
