/*
 * Base class for the database dialect classes. It holds the DBSource that subclass constructors
 * set, and supplies defaults that subclasses may override. Concatenation uses the || operator, and
 * foreign-key check control is reported as unsupported and throws. genInsertSql turns a list of
 * @Table entities into INSERT text by reading each @Column field through reflection.
 */
package tw.ixvito.db.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Table;

import tw.ixvito.db.source.DBSource;
import tw.ixvito.db.structure.JdbcDatabaseMetaData;
import tw.ixvito.exception.TWException;
import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.util.SortedHashMap;
import tw.dorvoza.util.SqlUtils;

public abstract class AbstractJdbcDatabase implements Database{
	
	private DBSource source;
	
	public DBSource getDbSource(){
		return source;
	}

	public void setDbSource(DBSource source){
		this.source=source;
	}

	public JdbcDatabaseMetaData getMetaData(){
		// Builds a new metadata view on each call instead of caching one.
		return new JdbcDatabaseMetaData(this);
	}

	public void close(){
		if(getDbSource()!=null){
			getDbSource().close();
		}
	}
	
	public String getConcatSql(String ...values){
		StringBuffer returnString=new StringBuffer();
		for(String value:values){
			returnString.append(value).append(" || ");
		}
		// Each value is followed by a separator and then the trailing one is stripped, so
		// ("a","b") gives "a || b || " and then "a || b".
		return returnString.toString().replaceFirst(" \\|\\| $", "");
	}
	
	@Override
	public boolean supportsForeignKeyDisable() {
		return false;
	}

	@Override
	public boolean disableForeignKeyChecks() {
		throw new TWException("ForeignKeyChecks Management not supported");
	}

	@Override
	public void enableForeignKeyChecks() {
		throw new TWException("ForeignKeyChecks Management not supported");
	}
	
	public String genInsertSql(List<?> objList) {
		if(objList==null||objList.size()==0){
			return "";
		}
		// The class of the first element fixes the table and the columns for every row.
		Class<?> clazz = objList.get(0).getClass();
		boolean isTable = clazz.isAnnotationPresent(Table.class);
		if(!isTable){
			throw new TWException("the class must be hibernate entity Annotation...");
		}
		StringBuilder sb = new StringBuilder();
		String tableName = clazz.getAnnotation(Table.class).name();
		for(Object obj:objList){
			SortedHashMap<String,String> map =  getColumnValueMap(obj,clazz);
			String fields = "";
			String values =  "";
			// Builds the column list and the value list in map index order, so the two stay
			// aligned. Columns whose value came back null are missing from both lists.
			for(int i=0;i<map.size();i++){
				if(i==0){
					fields = map.getKey(i);
					values = map.getValue(i);
				}else{
					fields += "," + map.getKey(i);
					values += "," + map.getValue(i);
				}
			}
			
			sb.append("INSERT INTO ");
			sb.append(tableName+"(");
			sb.append(fields);
			sb.append(") ");
			sb.append("VALUES(");
			sb.append(values);
			sb.append(");\n");
		}
		return sb.toString();
	}
	
	
	private static SortedHashMap<String,String> getColumnValueMap(Object obj,Class<?> clazz){
		SortedHashMap<String,String> map = new SortedHashMap<String, String>();
		// getDeclaredFields covers only the fields declared on this class, not inherited ones.
		for (Field field : clazz.getDeclaredFields()) {
			Column column=field.getAnnotation(Column.class);
			if(column!=null){
				try {
					if (!Modifier.isPublic(field.getModifiers()) ||
					    !Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
					    Modifier.isFinal(field.getModifiers())) {
						if(!field.isAccessible()){
							field.setAccessible(true);
						}
				    }
					String value =  SqlUtils.toSqlString(field.get(obj));
					if(value!=null){
						map.put(column.name(),value);
					}
						
				} catch (IllegalArgumentException e) {
					// A failed read is logged and only that column is dropped, so the row is still
					// emitted. An object of a class other than the first element's fails here on
					// every field.
					LogHelper.error(e);
				} catch (IllegalAccessException e) {
					LogHelper.error(e);
				}
			}
		}
		return map;
	}
}
