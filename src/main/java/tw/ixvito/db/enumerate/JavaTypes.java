/*
 * Maps a fixed set of boxed, string, date, number and collection classes to enum constants.
 * newInstance finds the constant by exact class equality. Subclasses and implementations such as
 * ArrayList, and primitive classes such as int.class, therefore give null.
 */
package tw.ixvito.db.enumerate;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public enum JavaTypes {
	BYTE(Byte.class),
	SHORT(Short.class),
	INTEGER(Integer.class),
	LONG(Long.class),
	FLOAT(Float.class),
	DOUBLE(Double.class),
	BOOLEAN(Boolean.class),
	CHAR(Character.class),
	STRING(String.class),
	TIMESTAMP(Timestamp.class),
	LIST(List.class),
	MAP(Map.class),
	COLLECTON(Collection.class),
	DATE(Date.class),
	BIGDECIMAL(BigDecimal.class);
	
	private Class<?> clazz;
	
	private JavaTypes(Class<?> clazz){
		this.clazz=clazz;
	}
	
	/**
	 * Timestamp is a subclass of Date but matches only TIMESTAMP, because each test uses equals,
	 * not isAssignableFrom.
	 */
	public static JavaTypes newInstance(Class<?> clazz){
		if(String.class.equals(clazz)){
			return JavaTypes.STRING;
		}else if(Timestamp.class.equals(clazz)){
			return JavaTypes.TIMESTAMP;
		}else if(BigDecimal.class.equals(clazz)){
			return JavaTypes.BIGDECIMAL;
		}else if(Byte.class.equals(clazz)){
			return JavaTypes.BYTE;
		}else if(Short.class.equals(clazz)){
			return JavaTypes.SHORT;
		}else if(Integer.class.equals(clazz)){
			return JavaTypes.INTEGER;
		}else if(Long.class.equals(clazz)){
			return JavaTypes.LONG;
		}else if(Float.class.equals(clazz)){
			return JavaTypes.FLOAT;
		}else if(Double.class.equals(clazz)){
			return JavaTypes.DOUBLE;
		}else if(Boolean.class.equals(clazz)){
			return JavaTypes.BOOLEAN;
		}else if(Character.class.equals(clazz)){
			return JavaTypes.CHAR;
		}else if(List.class.equals(clazz)){
			return JavaTypes.LIST;
		}else if(Map.class.equals(clazz)){
			return JavaTypes.MAP;
		}else if(Collection.class.equals(clazz)){
			return JavaTypes.COLLECTON;
		}else if(Date.class.equals(clazz)){
			return JavaTypes.DATE;
		}
		return null;
	}
	
	public Class<?> getValue(){
		return clazz;
	}
	
	/**
	 * None of the listed classes is an array type, so this returns false for every constant.
	 */
	public boolean isArray(){
		return clazz.isArray();
	}
	
	/**
	 * These overloads do not override Object.equals, so a call whose argument is typed as Object
	 * uses identity instead.
	 */
	public boolean equals(Class<?> clazz){
		return this.clazz.equals(clazz);
	}
	
	public boolean equals(JavaTypes javaTypes){
		return clazz.equals(javaTypes.getValue());
	}
}
