package tw.dorvoza.output.base;

/**
 * 輸出格式介面
 * 
 *
 */
public interface PrintFormatter {

	/**
	 * 將內容格式化
	 * @param msg : msg
	 * @return 格式化後的內容
	 */
	public String format(String msg);

}
