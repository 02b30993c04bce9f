package tw.ixvito.db;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import tw.dorvoza.util.SortedHashMap;

/**
 * 行数据集对象<br>
 * 数据行引用
 * 
 * 
 */
public class DataRow {
	/**
	 * Positional access depends on the key order that SortedHashMap.getKey reports.
	 */
	private SortedHashMap<String, Object> data = new SortedHashMap<String, Object>();

	/**
	 * 添加行单元数据集列属性控件
	 * 
	 * @param key
	 * @param value
	 */
	public void putField(String key, Object value) {
		data.put(key, value);
	}

	/**
	 * 根据索引值获取数据集列名
	 * 
	 * @param i
	 * @return
	 */
	public String getFieldName(int i) {
		// Indexes are 1-based like JDBC columns, so 1 maps to the first stored key. Out-of-range
		// values, including 0, give null instead of throwing.
		if (i < 1 || i > data.size()) {
			return null;
		} else {
			return data.getKey(i - 1);
		}
	}

	/**
	 * 通过对象名或索引值获取数据集对象
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		if (key == null) {
			return null;
		}
		// Names are upper-cased on lookup but not in putField. A field stored as "name" can
		// therefore not be reached by get("name"), only by its position, so keys must be put in
		// upper case.
		return data.get(key.toUpperCase());
	}

	/**
	 * 通过对象名或索引值获取数据集对象
	 * 
	 * @param i
	 * @return
	 */
	public Object get(int i) {
		if (i < 1 || i > data.size()) {
			return null;
		} else {
			return data.getValue(i - 1);
		}
	}

	/**
	 * 通过对象名称或索引值获得数据集对象字符串信息
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// Typed getters only cast. A missing field gives null, and a value of another type throws
		// ClassCastException, for example a stored Integer read with getLong.
		return (String) get(key);
	}

	/**
	 * 通过对象名称或索引值获得数据集对象字符串信息
	 * 
	 * @param i
	 * @return
	 */
	public String getString(int i) {
		return (String) get(i);
	}

	/**
	 * 通过对象名称或索引值获得数据集对象时间搓信息
	 * 
	 * @param key
	 * @return
	 */
	public Timestamp getTimestamp(String key) {
		return (Timestamp) get(key);
	}

	/**
	 * 通过对象名称或索引值获得数据集对象时间搓信息
	 * 
	 * @param i
	 * @return
	 */
	public Timestamp getTimestamp(int i) {
		return (Timestamp) get(i);
	}

	/**
	 * 通过对象名称或索引值获取数据集日期对象
	 * 
	 * @param key
	 * @return
	 */
	public Date getDate(String key) {
		return (Date) get(key);
	}

	/**
	 * 通过对象名称或索引值获取数据集日期对象
	 * 
	 * @param i
	 * @return
	 */
	public Date getDate(int i) {
		return (Date) get(i);
	}

	/**
	 * 通过对象名称或索引值获取数据集对象超大值
	 * 
	 * @param key
	 * @return
	 */
	public BigDecimal getBigDecimal(String key) {
		return (BigDecimal) get(key);
	}

	/**
	 * 通过对象名称或索引值获取数据集对象超大值
	 * 
	 * @param i
	 * @return
	 */
	public BigDecimal getBigDecimal(int i) {
		return (BigDecimal) get(i);
	}

	/**
	 * 通过对象名称或索引值获取数据集对象长整形
	 * 
	 * @param key
	 * @return
	 */
	public Long getLong(String key) {
		return (Long) get(key);
	}

	/**
	 * 通过对象名称或索引值获取数据集对象长整形
	 * 
	 * @param i
	 * @return
	 */
	public Long getLong(int i) {
		return (Long) get(i);
	}

	/**
	 * 通过对象名称或索引值获取数据集短整形
	 * 
	 * @param key
	 * @return
	 */
	public Short getShort(String key) {
		return (Short) get(key);
	}

	/**
	 * 通过对象名称或索引值获取数据集短整形
	 * 
	 * @param i
	 * @return
	 */
	public Short getShort(int i) {
		return (Short) get(i);
	}

	/**
	 * 通过对象名称获取数据集对象
	 * 
	 * @param key
	 * @return
	 */
	public Object getObject(String key) {
		return get(key);
	}

	/**
	 * 通过对象索引值获取数据集对象
	 * 
	 * @param i
	 * @return
	 */
	public Object getObject(int i) {
		return get(i);
	}
}
