package tw.ixvito.hlike.utils;

public class Objects {

	/**
	 * 回傳物件的String
	 * 
	 * @param obj
	 * @return
	 */
	public static String toString(Object obj) {
		// A null object gives an empty string, never the text "null".
		return obj == null ? "" : obj.toString();
	}
	

}
