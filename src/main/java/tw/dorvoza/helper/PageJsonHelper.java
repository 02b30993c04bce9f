/*
 * Turns beans, lists and PageList pages into json-lib JSON, formatting each Date and Timestamp
 * value as "yyyy-MM-dd HH:mm:ss" through TimeJsonValueProcessor. The page methods wrap the rows
 * with a count, either as total/rows or in the LayUI form data/count/code/msg. The annotation
 * variants rename keys to each field's @Column name through AnnotationJsonBeanProcessor, which
 * reads values with Reflections.invokeGetter.
 */
package tw.dorvoza.helper;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonBeanProcessor;
import net.sf.json.processors.JsonValueProcessor;

import tw.jalvelio.reindeer.web.PageList;
import tw.dorvoza.util.Reflections;

public class PageJsonHelper {

	/**
	 * 将一个对象转换成json
	 * 支持Date或Timestap两种时间型字符串，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		// A new JsonConfig is built on each call, so the time processors apply only to this
		// conversion.
		JsonConfig config = new JsonConfig();
		config.registerJsonValueProcessor(java.util.Date.class, new TimeJsonValueProcessor());
		config.registerJsonValueProcessor(java.sql.Timestamp.class, new TimeJsonValueProcessor());
		return JSONObject.fromObject(obj, config).toString();
	}

	/**
	 * 操作内容类型为{total:n,rows:json}形式的JSON，省略order、sort等参数.<br />
	 * 常用来为JQuery.datagrid之类的控件提供数据.<br />
	 * 支持Date或Timestap两种时间型字符串，格式为yyyy-MM-dd HH:mm:ss
	 * <pre>
	 * {"total":2,"rows":[{...},{...}]}
	 * </pre>
	 */
	public static String toJSON(PageList<?> pageArrayList) {
		JSONObject jso = new JSONObject();
		// A null page yields total 0 and an empty rows array, not null.
		int total = 0;
		JSONArray jsa = null;
		if (pageArrayList != null) {
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.registerJsonValueProcessor(java.util.Date.class, new TimeJsonValueProcessor());
			jsonConfig.registerJsonValueProcessor(java.sql.Timestamp.class, new TimeJsonValueProcessor());
			// total comes from getTotalItem, while rows are the elements held in the page list
			// itself.
			total = pageArrayList.getTotalItem();
			jsa = JSONArray.fromObject(pageArrayList, jsonConfig);
		} else {
			jsa = new JSONArray();
		}
		jso.put("total", total);
		// rows receives the array's text produced by toString, not the JSONArray object.
		jso.put("rows", jsa.toString());
		return jso.toString();
	}

	/**
	 * 用于LayUI
	 */
	public static String toLayUIJSON(PageList<?> pageArrayList) {
		JSONObject jso = new JSONObject();
		int total = 0;
		JSONArray jsa = null;
		if (pageArrayList != null) {
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.registerJsonValueProcessor(java.util.Date.class, new TimeJsonValueProcessor());
			jsonConfig.registerJsonValueProcessor(java.sql.Timestamp.class, new TimeJsonValueProcessor());
			total = pageArrayList.getTotalItem();
			jsa = JSONArray.fromObject(pageArrayList, jsonConfig);
		} else {
			jsa = new JSONArray();
		}
		jso.put("data", jsa.toString());
		jso.put("count", total);
		// 这里参考LayUI语法
		jso.put("code", 0);
		jso.put("msg", "");
		return jso.toString();
	}

	/**
	 * 格式化成JQuery.datagrid之类的控件提供数据<br />
	 * 支持注解方式，支持Date或Timestap两种时间型字符串，格式为yyyy-MM-dd HH:mm:ss<br />
	 * 格式为{total:n,rows:json}形式的JSON，省略order、sort等参数
	 * <pre>
	 * {"total":2,"rows":[{...},{...}]}
	 * </pre>
	 */
	public static String toAnnotationJSON(PageList<?> pageArrayList) {
		JSONObject jso = new JSONObject();
		int total = 0;
		JSONArray jsa = null;
		if (pageArrayList != null) {
			total = pageArrayList.getTotalItem();
			jsa = toAnnotationJSONArray(pageArrayList);
		} else {
			jsa = new JSONArray();
		}
		jso.put("total", total);
		jso.put("rows", jsa.toString());
		return jso.toString();
	}

	/**
	 * 根据注解解析JSON，以Column注解的name作为JSON的键
	 * 支持Date或Timestap两种时间型字符串，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static JSONArray toAnnotationJSONArray(List<?> list) {
		Class<?> clazz = null;
		if (list != null && list.size() > 0) {
			// The column-to-field map is built from the first element's class only.
			clazz = list.get(0).getClass();
			JsonConfig config = new JsonConfig();
			Map<String, String> map = new HashMap<String, String>();
			// This walks from that class up to Object. When a subclass field and a superclass
			// field share a column name, the superclass field wins, because it is put into the map
			// later.
			for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
				// 有继承的问题
				Field[] fields = clazz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Column column = fields[i].getAnnotation(Column.class);
					if (column != null) {
						String propertyName = fields[i].getName();
						// Fields without @Column do not appear in the output, and the key is the
						// column name, not the property name.
						map.put(column.name(), propertyName);
					}
				}
			}
			config.registerJsonBeanProcessor(list.get(0).getClass(), new AnnotationJsonBeanProcessor(map));
			config.registerJsonValueProcessor(Date.class, new TimeJsonValueProcessor());
			config.registerJsonValueProcessor(Timestamp.class, new TimeJsonValueProcessor());
			return JSONArray.fromObject(list, config);
		} else {
			return new JSONArray();
		}
	}

	/**
	 * 将一个数组转换成JSON<br /> 支持Date或Timestap两种时间型字符串，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static JSONArray toJSONArray(List<?> list) {
		if (list != null) {
			JsonConfig config = new JsonConfig();
			config.registerJsonValueProcessor(java.util.Date.class, new TimeJsonValueProcessor());
			config.registerJsonValueProcessor(java.sql.Timestamp.class, new TimeJsonValueProcessor());
			return JSONArray.fromObject(list, config);
		} else {
			return new JSONArray();
		}
	}

	/**
	 * 继承JsonBeanProcessor，实现processBean方法，供注解JSON处理
	 */
	private static class AnnotationJsonBeanProcessor implements JsonBeanProcessor {
		private Map<String, String> map;

		public AnnotationJsonBeanProcessor(Map<String, String> map) {
			this.map = map;
		}

		/**
		 * The output holds only the mapped keys, in HashMap order rather than declaration order.
		 * The config is passed on so each value gets the same conversions.
		 */
		public JSONObject processBean(Object bean, JsonConfig config) {
			JSONObject jsonobj = new JSONObject();
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				jsonobj.element(key, Reflections.invokeGetter(bean, map.get(key)), config);
			}
			return jsonobj;
		}
	}

	// 默认的时间格式转换实体类
	private static class TimeJsonValueProcessor implements JsonValueProcessor {
		/**
		 * Every conversion method creates new processors, so this formatter is not shared between
		 * conversions.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public Object processArrayValue(Object value, JsonConfig config) {
			return process(value);
		}

		public Object processObjectValue(String key, Object value, JsonConfig config) {
			return process(value);
		}

		private Object process(Object value) {
			if (value instanceof Date || value instanceof Timestamp) {
				return sdf.format(value);
			}
			// Values that are not dates are returned unchanged.
			return value;
		}
	}
}
