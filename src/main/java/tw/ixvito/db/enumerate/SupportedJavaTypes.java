/*
 * Names the Java value kinds that are handled, each carrying a simple class name. newInstance maps
 * a name back to its constant and returns null for unknown names or null.
 */
package tw.ixvito.db.enumerate;

public enum SupportedJavaTypes {
	STRING("String"),
	/**
	 * The constant is NUMBER while its name is "BigDecimal".
	 */
	NUMBER("BigDecimal"),
	TIMESTAMP("Timestamp"),
	CLOB("Clob"),
	BLOB("Blob");
	
	private String value;
	
	private SupportedJavaTypes(String value){
		this.value=value;
	}
	
	public static SupportedJavaTypes newInstance(String value){
		if("String".equals(value)){
			return STRING;
		}else if("BigDecimal".equals(value)){
			return NUMBER;
		}else if("Timestamp".equals(value)){
			return TIMESTAMP;
		}else if("Clob".equals(value)){
			return CLOB;
		}else if("Blob".equals(value)){
			return BLOB;
		}
		return null;
	}
	
	public String getValue(){
		return value;
	}
	
	public boolean equals(String value){
		return this.value.equals(value);
	}
	
	public boolean equals(SupportedJavaTypes supportedJavaTypes){
		return value.equals(supportedJavaTypes.getValue());
	}
	
}
