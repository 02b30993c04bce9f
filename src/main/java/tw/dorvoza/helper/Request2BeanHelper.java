/*
 * Copies HTTP request parameters into a bean, or turns them into WhereConds query conditions,
 * using one of three ways to match parameter names to a class. The three ways are bean property
 * names, parameter names turned into declared setter names, or the names in @Column annotations on
 * fields, walking up the superclass chain. The public req2Bean overloads choose the way from
 * parseType, and each matched string goes through executeMethod, which converts it to the setter's
 * type and invokes the setter. The req2WhereConds overloads choose the same way but feed
 * executeWhere, which reads each column's plain, _equal, _greater and _less parameters and appends
 * them to one WhereConds that is passed along and returned. Every member is static, and no state
 * survives between calls.
 */
package tw.dorvoza.helper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

import tw.jalvelio.reindeer.web.HttpReqRes;
import tw.ixvito.db.enumerate.JavaTypes;
import tw.ixvito.sqlbuilder.select.WhereConds;

/**
 * 只要有符合條件的attribute就給他set進去
 */
@SuppressWarnings("unchecked")
public class Request2BeanHelper {

	/**
	 * Parameter names are prefixed with "set" after StringHelper.toCamelCaseFstUpper with '_', and
	 * then looked up among the class's declared methods.
	 */
	public static final int PARSE_TYPE_DB_COLUMN = 0;

	/**
	 * Parameter names must equal JavaBeans property names as reported by Introspector, ignoring
	 * properties that come from Object.
	 */
	public static final int PARSE_TYPE_ATTRIBUTE = 1;

	public static final int PARSE_TYPE_ANNOTATION_COLUMN = 2;

	/**
		 * lookup where expression 的一些後綴
		 */
	private final static String EQUAL_CONDITION_SUFFIX = "_equal";

	/**
	 * Marks a lower bound (>=) for BigDecimal, Timestamp and Date columns; for example
	 * "amount_greater" gives amount >= value.
	 */
	private final static String GREATER_CONDITION_SUFFIX = "_greater";

	/**
	 * Marks an upper bound (<=) for the same types, and it can be combined with the _greater
	 * parameter into one bracketed range.
	 */
	private final static String LESS_CONDITION_SUFFIX = "_less";

	public static void req2Bean(HttpServletRequest request, Object obj) {
		req2Bean(request, obj, PARSE_TYPE_ANNOTATION_COLUMN);
	}

	public static void req2Bean(HttpServletRequest request, Object obj, int parseType) {
		// Checked exceptions and IllegalArgumentException, which includes NumberFormatException
		// from a bad number, are only logged. Setters that were invoked before the failure keep
		// their values, so the bean can be left partly filled.
		try {
			if (parseType == PARSE_TYPE_ATTRIBUTE) {
				req2BeanAttribute(request, obj);
			} else if (parseType == PARSE_TYPE_DB_COLUMN) {
				req2BeanDbColumn(request, obj);
			} else {
				req2BeanAnnotationColumn(request, obj);
			}
		} catch (IntrospectionException e) {
			LogHelper.error(e);
		} catch (IllegalArgumentException e) {
			LogHelper.error(e);
		} catch (IllegalAccessException e) {
			LogHelper.error(e);
		} catch (InvocationTargetException e) {
			LogHelper.error(e);
		} catch (ParseException e) {
			LogHelper.error(e);
		}
	}

	public static void req2Bean(HttpReqRes request, Object obj) {
		req2Bean(request, obj, PARSE_TYPE_ANNOTATION_COLUMN);
	}

	public static void req2Bean(HttpReqRes request, Object obj, int parseType) {
		// Same dispatch as the servlet overload, but the chosen helpers read parameters through
		// HttpReqRes's own getParameter and getParameterMap.
		try {
			if (parseType == PARSE_TYPE_ATTRIBUTE) {
				req2BeanAttribute(request, obj);
			} else if (parseType == PARSE_TYPE_DB_COLUMN) {
				req2BeanDbColumn(request, obj);
			} else {
				req2BeanAnnotationColumn(request, obj);
			}
		} catch (IntrospectionException e) {
			LogHelper.error(e);
		} catch (IllegalArgumentException e) {
			LogHelper.error(e);
		} catch (IllegalAccessException e) {
			LogHelper.error(e);
		} catch (InvocationTargetException e) {
			LogHelper.error(e);
		} catch (ParseException e) {
			LogHelper.error(e);
		}
	}

	public static WhereConds req2WhereConds(HttpServletRequest request, Class<?> clazz) {
		return req2WhereConds(request, clazz, PARSE_TYPE_ANNOTATION_COLUMN);
	}

	public static WhereConds req2WhereConds(HttpReqRes httpReqRes, Class<?> clazz) {
		return req2WhereConds(httpReqRes, clazz, PARSE_TYPE_ANNOTATION_COLUMN);
	}

	public static WhereConds req2WhereConds(HttpReqRes httpReqRes, Class<?> clazz, int parseType) {
		// Unwraps to the servlet request, so there is a single where-condition implementation for
		// each mode.
		return req2WhereConds(httpReqRes.getRequest(), clazz, parseType);
	}

	public static WhereConds req2WhereConds(HttpServletRequest request, Class<?> clazz, int parseType) {
		// This empty default is returned only when the chosen builder throws. The attribute and
		// annotation builders return null for a class with no properties or no @Column fields, and
		// the annotation builder also returns null for a null class.
		WhereConds conds = WhereConds.get();
		try {
			// 将从request中获得的查询条件封装成conds
			if (parseType == PARSE_TYPE_ATTRIBUTE) {
				conds = req2WhereCondsBeanAttribute(request, clazz);
			} else if (parseType == PARSE_TYPE_DB_COLUMN) {
				conds = req2WhereCondsDbColumn(request, clazz);
			} else {
				conds = req2WhereCondsAnnotationColumn(request, clazz);
			}
		} catch (Exception e) {
			LogHelper.error(e);
		}
		return conds;
	}

	private static WhereConds req2WhereCondsBeanAttribute(HttpServletRequest request, Class<?> clazz)
			throws IntrospectionException, ParseException {
		// Starts as null; executeWhere creates the WhereConds on the first property, and each
		// later property appends to that same object.
		WhereConds conds = null;
		BeanInfo sourceBean = Introspector.getBeanInfo(clazz, Object.class);
		PropertyDescriptor[] properties = sourceBean.getPropertyDescriptors();
		for (PropertyDescriptor property : properties) {
			// The property name serves both as the request parameter prefix and as the column name
			// in the condition. Properties whose type has no branch in executeWhere add nothing.
			conds = executeWhere(property.getPropertyType(), request, property.getName(), null, conds, true);
		}
		return conds;
	}

	private static WhereConds req2WhereCondsDbColumn(HttpServletRequest request, Class<?> clazz)
			throws ParseException {
		WhereConds conds = WhereConds.get();
		// As req2BeanDbColumn: a parameter whose name, without the suffixes that executeWhere reads,
		// names a setter of the class through toCamelCaseFstUpper gives conditions on that column,
		// typed by the setter. Each column is handled once.
		Map<String, Method> map = new HashMap<String, Method>();
		// Only methods declared on clazz itself are indexed, so inherited setters are not found.
		// For an overloaded name, whichever method comes last in getDeclaredMethods is kept.
		for (Method method : clazz.getDeclaredMethods()) {
			map.put(method.getName(), method);
		}
		// Stripping the suffixes in the order _greater, _less, _equal collapses "amount_greater"
		// and "amount_less" into one "amount". The set then keeps the range from being built
		// twice, and it keeps the request order.
		Set<String> columns = new LinkedHashSet<String>();
		for (String submitName : (Set<String>) request.getParameterMap().keySet()) {
			columns.add(StringUtils.removeEnd(StringUtils.removeEnd(StringUtils.removeEnd(submitName,
					GREATER_CONDITION_SUFFIX), LESS_CONDITION_SUFFIX), EQUAL_CONDITION_SUFFIX));
		}
		for (String column : columns) {
			Method setMethod = map.get("set" + StringHelper.toCamelCaseFstUpper(column, '_'));
			// Only one-parameter setters qualify, because that parameter's type selects the branch
			// in executeWhere.
			if (setMethod != null && setMethod.getParameterTypes().length == 1) {
				conds = executeWhere(setMethod.getParameterTypes()[0], request, column, null, conds, true);
			}
		}
		return conds;
	}

	private static WhereConds req2WhereCondsAnnotationColumn(HttpServletRequest request, Class<?> clazz)
			throws IntrospectionException, ParseException {
		WhereConds conds = null;
		if (clazz == null) {
			return conds;
		}
		// Walks from clazz up to, but not including, Object, so @Column fields of superclasses
		// also produce conditions.
		for (Class superClass = clazz; superClass != Object.class; superClass = superClass.getSuperclass()) {
			Field[] fields = superClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					Column column = fields[i].getAnnotation(Column.class);
					if (column != null) {
						conds = executeWhere(fields[i].getType(), request, column.name(), null, conds, true);
					}
				} catch (Exception ex) {
					LogHelper.error(ex);
				}
			}
		}
		return conds;
	}

	/**
	 * 根據引數給出之java type將查詢條件放入conds
	 * 
	 * @param type
	 * @param request
	 * @param column
	 * @param value
	 * @param conds
	 * @param isReq
	 * @return
	 * @throws ParseException
	 */
	private static WhereConds executeWhere(Class<?> type, HttpServletRequest request, String column, Object value,
			WhereConds conds, boolean isReq) throws ParseException {
		// Created lazily so callers can pass null for the first column.
		if (conds == null) {
			conds = WhereConds.get();
		}
		// Conditions are read from the request only when isReq is true; otherwise conds comes back
		// unchanged, apart from being created.
		if (isReq) {
			String val = null;
			// Range parameters take priority over the plain one. With amount_greater=10 and
			// amount_less=20, the result is amount >= 10 AND amount <= 20 between startLeft and
			// endRight, and the plain "amount" parameter is ignored. With only amount=15, the
			// result is amount = 15.
			if (BigDecimal.class.equals(type)) { // BigDecimal查詢條件分為等於、>=、<=
				//gte >=
				val = request.getParameter(column + GREATER_CONDITION_SUFFIX);
				boolean isEq = true;
				BigDecimal gVal = null;
				BigDecimal lVal = null;
				if (StringUtils.isNotEmpty(val)) {
					// A non-numeric value throws NumberFormatException here and aborts the whole
					// executeWhere call.
					gVal = new BigDecimal(val);
					isEq = false;
				}
				//lte <=
				val = request.getParameter(column + LESS_CONDITION_SUFFIX);
				if (StringUtils.isNotEmpty(val)) {
					lVal = new BigDecimal(val);
					isEq = false;
				}
				//eq
				if (isEq) {
					val = request.getParameter(column);
					if (StringUtils.isNotEmpty(val)) {
						// Parsed before and is appended, so a non-numeric value adds nothing.
						BigDecimal eVal = new BigDecimal(val);
						// A non-empty toValues() is treated as "a condition already exists", so
						// and() is only placed between conditions, never before the first one.
						if (conds.toValues().size() > 0) {
							conds.and().eq(column, eVal);
						} else {
							conds.eq(column, eVal);
						}
					}
				} else {
					// The connecting and() has to come before startLeft, so the whole range is
					// joined to the earlier conditions as one bracketed group.
					if (conds.toValues().size() > 0) {
						conds.and();
					}
					conds.startLeft();
					if (gVal != null) {
						conds.gte(column, gVal);
					}
					if (lVal != null) {
						// When only one bound is present, it sits alone inside the brackets
						// without a leading and().
						if (gVal != null) {
							conds.and().lte(column, lVal);
						} else {
							conds.lte(column, lVal);
						}
					}
					conds.endRight();
				}
			} else if (Timestamp.class.equals(type) || Date.class.equals(type)) { // Timestamp查詢條件分為等於、>=、<=
				//gte >=
				val = request.getParameter(column + GREATER_CONDITION_SUFFIX);
				// This initial pattern is never used, because each branch overwrites it with
				// DateTimeHelper.getDateFormat's result before parsing.
				String pattern = "yyyy-MM-dd";
				boolean isEq = true;
				Object gVal = null;
				Object lVal = null;
				// A value that DateTimeHelper.getDateFormat does not recognize is skipped, as in
				// executeMethod.
				if (StringUtils.isNotEmpty(val) && (pattern = DateTimeHelper.getDateFormat(val)) != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					// A Timestamp is built first; for a java.util.Date column it is replaced by
					// the plain parsed Date, so the condition value matches the field type.
					gVal = new Timestamp(sdf.parse(val).getTime());
					if (Date.class.equals(type))
						gVal = sdf.parse(val);
					isEq = false;
				}
				//lte <=
				val = request.getParameter(column + LESS_CONDITION_SUFFIX);
				if (StringUtils.isNotEmpty(val) && (pattern = DateTimeHelper.getDateFormat(val)) != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					lVal = new Timestamp(sdf.parse(val).getTime());
					if (Date.class.equals(type))
						lVal = sdf.parse(val);
					isEq = false;
				}
				//eq
				if (isEq) {
					val = request.getParameter(column);
					if (StringUtils.isNotEmpty(val) && (pattern = DateTimeHelper.getDateFormat(val)) != null) {
						SimpleDateFormat sdf = new SimpleDateFormat(pattern);
						Object obj = new Timestamp(sdf.parse(val).getTime());
						if (Date.class.equals(type))
							obj = sdf.parse(val);
						if (conds.toValues().size() > 0) {
							conds.and().eq(column, obj);
						} else {
							conds.eq(column, obj);
						}
					}
				} else {
					// Same bracketing as the BigDecimal range: the outer and() comes first, then
					// startLeft, then the bounds.
					if (conds.toValues().size() > 0) {
						conds.and();
					}
					conds.startLeft();
					if (gVal != null) {
						conds.gte(column, gVal);
					}
					if (lVal != null) {
						if (gVal != null) {
							conds.and().lte(column, lVal);
						} else {
							conds.lte(column, lVal);
						}
					}
					conds.endRight();
				}
			} else if (String.class.equals(type)) { // String查詢條件分為like和等於
				//=
				val = request.getParameter(column + EQUAL_CONDITION_SUFFIX);
				if (StringUtils.isNotEmpty(val)) {
					if (conds.toValues().size() > 0) {
						conds.and().eq(column, val);
					} else {
						conds.eq(column, val);
					}
				}
				//like
				val = request.getParameter(column);
				if (StringUtils.isNotEmpty(val)) {
					if (conds.toValues().size() > 0) {
						conds.and().like(column, "%" + val + "%");
					} else {
						conds.like(column, "%" + val + "%");
					}
				}
			}
		}
		return conds;
	}

	private static void req2BeanAttribute(HttpServletRequest request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		// Introspection stops at Object, so getClass does not count as a property.
		BeanInfo sourceBean = Introspector.getBeanInfo(obj.getClass(), Object.class);
		PropertyDescriptor[] properties = sourceBean.getPropertyDescriptors();
		for (PropertyDescriptor property : properties) {
			// getParameter returns the first value of a multi-valued parameter. An absent
			// parameter is null and is skipped, while an empty string still reaches executeMethod.
			String value = request.getParameter(property.getName());
			if (value != null) {
				Class<?> type = property.getPropertyType();
				// A read-only property has a null write method, and executeMethod then returns
				// without doing anything.
				executeMethod(property.getWriteMethod(), type, obj, value);
			}
		}
	}

	/* same as req2BeanAttribute(HttpServletRequest request, Object obj) */
	private static void req2BeanAttribute(HttpReqRes request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		BeanInfo sourceBean = Introspector.getBeanInfo(obj.getClass(), Object.class);
		PropertyDescriptor[] properties = sourceBean.getPropertyDescriptors();
		for (PropertyDescriptor property : properties) {
			// Reads through HttpReqRes.getParameter instead of the servlet request.
			String value = request.getParameter(property.getName());
			if (value != null) {
				Class<?> type = property.getPropertyType();
				executeMethod(property.getWriteMethod(), type, obj, value);
			}
		}
	}

	/*
	 * 需要Form中的参数名和数据库中字段名相同，有多个值的参数不处理
	 */
	private static void req2BeanDbColumn(HttpServletRequest request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		// Map values are handled both as a single String and as a String[]; any other value type
		// is ignored.
		Map<String, Object> submitParams = request.getParameterMap();
		Set<String> submitNames = submitParams.keySet();
		// Only setters declared directly on the object's class are found, so setters inherited
		// from superclasses are not matched in this mode.
		Method[] methods = obj.getClass().getDeclaredMethods();
		Map<String, Method> map = new HashMap<String, Method>();
		for (Method method : methods) {
			map.put(method.getName(), method);
		}
		for (String submitName : submitNames) {
			Object submitValues = submitParams.get(submitName);
			String setMethodString = "set" + StringHelper.toCamelCaseFstUpper(submitName, '_');
			if (submitValues instanceof String) {
				if (map.containsKey(setMethodString)) {
					Method setMethod = map.get(setMethodString);
					Class[] clazzs = setMethod.getParameterTypes();
					// The setter must take exactly one argument, because that argument's type
					// decides the conversion in executeMethod.
					if ((clazzs != null) && (clazzs.length == 1)) {
						executeMethod(setMethod, clazzs[0], obj, (String) submitValues);
					}
				}
			} else if (submitValues instanceof String[]) {
				String[] temp = (String[]) submitValues;
				// Only arrays with exactly one element are applied, so a parameter submitted twice
				// sets nothing.
				if ((temp != null) && (temp.length == 1) && map.containsKey(setMethodString)) {
					Method setMethod = map.get(setMethodString);
					Class[] clazzs = setMethod.getParameterTypes();
					if ((clazzs != null) && (clazzs.length == 1)) {
						executeMethod(setMethod, clazzs[0], obj, temp[0]);
					}
				}
			}
		}
	}

	private static void req2BeanDbColumn(HttpReqRes request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		// Reads the parameter map through HttpReqRes; the matching rules are the same as in the
		// servlet version.
		Map<String, Object> submitParams = request.getParameterMap();
		Set<String> submitNames = submitParams.keySet();
		Method[] methods = obj.getClass().getDeclaredMethods();
		Map<String, Method> map = new HashMap<String, Method>();
		for (Method method : methods) {
			map.put(method.getName(), method);
		}
		for (String submitName : submitNames) {
			Object submitValues = submitParams.get(submitName);
			String setMethodString = "set" + StringHelper.toCamelCaseFstUpper(submitName, '_');
			if (submitValues instanceof String) {
				if (map.containsKey(setMethodString)) {
					Method setMethod = map.get(setMethodString);
					Class[] clazzs = setMethod.getParameterTypes();
					if ((clazzs != null) && (clazzs.length == 1)) {
						executeMethod(setMethod, clazzs[0], obj, (String) submitValues);
					}
				}
			} else if (submitValues instanceof String[]) {
				String[] temp = (String[]) submitValues;
				if ((temp != null) && (temp.length == 1) && map.containsKey(setMethodString)) {
					Method setMethod = map.get(setMethodString);
					Class[] clazzs = setMethod.getParameterTypes();
					if ((clazzs != null) && (clazzs.length == 1)) {
						executeMethod(setMethod, clazzs[0], obj, temp[0]);
					}
				}
			}
		}
	}

	/**
	 * 將request中的引數Id取出，附上set，放入method中，由method.invoke(obj,...)執行
	 * 
	 * @param request
	 * @param obj
	 * @throws IntrospectionException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ParseException
	 */
	private static void req2BeanAnnotationColumn(HttpServletRequest request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		// A null object is ignored silently instead of failing.
		if (obj == null) {
			return;
		}
		Class objClazz = obj.getClass();
		// Runs from the concrete class upward. When two levels map to the same setter, a non-null
		// parameter from the superclass level is applied last and wins.
		for (Class clazz = objClazz; clazz != Object.class; clazz = clazz.getSuperclass()) {
			req2BeanAnnotationColumn(request, clazz, obj);
		}
	}

	private static void req2BeanAnnotationColumn(HttpReqRes request, Object obj) throws IntrospectionException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		if (obj == null) {
			return;
		}
		Class objClazz = obj.getClass();
		for (Class clazz = objClazz; clazz != Object.class; clazz = clazz.getSuperclass()) {
			req2BeanAnnotationColumn(request, clazz, obj);
		}
	}

	private static void req2BeanAnnotationColumn(HttpServletRequest request, Class clazz, Object obj)
			throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			ParseException {
		if ((clazz == null) || (obj == null)) {
			return;
		}
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				Column column = fields[i].getAnnotation(Column.class);
				if (column != null) {
					String fieldName = fields[i].getName();
					Class type = fields[i].getType();
					// For a field named amount, this looks for a public setAmount whose parameter
					// is exactly the field's type. getMethod also finds inherited public methods.
					String setMethodName = "set" + StringUtils.capitalize(fieldName);
					// getMethod throws NoSuchMethodException instead of returning null when no
					// such setter exists, and the catch below logs it.
					Method setMethod = obj.getClass().getMethod(setMethodName, type);
					if (setMethod != null) {
						// The parameter is read under the @Column name, not the field name. An
						// absent parameter is null and leaves the field untouched.
						String value = request.getParameter(column.name());
						executeMethod(setMethod, type, obj, value);
					}
				}
			} catch (Exception ex) {
				LogHelper.error(ex);
			}
		}
	}

	private static void req2BeanAnnotationColumn(HttpReqRes request, Class clazz, Object obj)
			throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			ParseException {
		if ((clazz == null) || (obj == null)) {
			return;
		}
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				Column column = fields[i].getAnnotation(Column.class);
				if (column != null) {
					String fieldName = fields[i].getName();
					Class type = fields[i].getType();
					String setMethodName = "set" + StringUtils.capitalize(fieldName);
					Method setMethod = obj.getClass().getMethod(setMethodName, type);
					if (setMethod != null) {
						// Same lookup as the servlet version, except the value comes from
						// HttpReqRes.getParameter.
						String value = request.getParameter(column.name());
						executeMethod(setMethod, type, obj, value);
					}
				}
			} catch (Exception ex) {
				LogHelper.error(ex);
			}
		}
	}

	/**
	 * Picks a conversion by comparing type with the JavaTypes constants; a type that matches none
	 * of them sets nothing. Only String receives the raw value, even when it is blank. Every other
	 * type skips blank values such as "  ", and its parse errors (NumberFormatException or
	 * ParseException) propagate to the caller.
	 */
	private static void executeMethod(Method method, Class<?> type, Object obj, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, ParseException {
		if ((method == null) || (type == null) || (obj == null) || (value == null)) {
			return;
		}
		if (JavaTypes.STRING.equals(type)) {
			method.invoke(obj, value);
		} else if (JavaTypes.BIGDECIMAL.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				method.invoke(obj, new BigDecimal(value));
			}
		} else if (JavaTypes.TIMESTAMP.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				// DateTimeHelper.getDateFormat chooses the pattern from the value itself. A null
				// pattern means the text is not recognized, and the setter is not called.
				String pattern = DateTimeHelper.getDateFormat(value);
				if (pattern != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					method.invoke(obj, new Timestamp(sdf.parse(value).getTime()));
				}
			}
		} else if (JavaTypes.INTEGER.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				method.invoke(obj, new Integer(value));
			}
		} else if (JavaTypes.LONG.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				method.invoke(obj, new Long(value));
			}
		} else if (JavaTypes.DOUBLE.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				method.invoke(obj, new Double(value));
			}
		} else if (JavaTypes.DATE.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				String pattern = DateTimeHelper.getDateFormat(value);
				if (pattern != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					method.invoke(obj, sdf.parse(value));
				}
			}
		} else if (JavaTypes.FLOAT.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				method.invoke(obj, new Float(value));
			}
		} else if (JavaTypes.BOOLEAN.equals(type)) {
			if (StringUtils.isNotBlank(value)) {
				// new Boolean(value) is true only for "true", ignoring case, so a value such as
				// "yes" or "1" sets false instead of being skipped.
				method.invoke(obj, new Boolean(value));
			}
		}
	}
}
