/*
 * Wraps a request so that header and single-parameter reads can pass through
 * XSSSecurityManager.securityReplace, and offers validateParameter to test headers and parameters
 * with XSSSecurityManager.matches. Behaviour follows the shared static xssConfig. The filter calls
 * setNoExclude(false) for excluded paths, which turns replacement off for that wrapper.
 */
package tw.jalvelio.reindeer.websec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public class XSSHttpRequestWrapper extends HttpServletRequestWrapper {

	/**
	 * Defaults to true, so replacement applies unless the caller switches it off.
	 */
	private boolean isNoExclude					= true;

	public XSSHttpRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * 取得header值，若設定為替換且不在排除範圍內，則替換危險字元
	 */
	@Override
	public String getHeader(String name) {
		String value = super.getHeader(name);
		if ( XSSSecurityManager.xssConfig.isReplace() && isNoExclude ) {
			value = XSSSecurityManager.securityReplace(value);
		}
		return value;
	}

	/**
	 * 取得參數值，若設定為替換且不在排除範圍內，則替換危險字元
	 */
	@Override
	public String getParameter(String name) {
		String value = super.getParameter(name);
		if ( XSSSecurityManager.xssConfig.isReplace() && isNoExclude ) {
			value = XSSSecurityManager.securityReplace(value);
		}
		return value;
	}

	/**
	 * 檢查header參數
	 *
	 * @return true: header中有危險值
	 */
	private boolean checkHeader() {
		//--header參數
		Enumeration<String> headerParams = getHeaderNames();
		while (headerParams.hasMoreElements()) {
			String headerName = headerParams.nextElement();
			// This reads through the overridden getHeader, so when replacement is on, the value
			// that gets tested is the already-replaced one.
			String headerValue = getHeader(headerName);
			if (XSSSecurityManager.matches(headerValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 檢查submit的參數
	 *
	 * @return true: 參數中有危險值
	 */
	private boolean checkParameter() {
		//--submit參數
		Map<String, Object> submitParams = getParameterMap();
		// getParameterMap is not overridden, so parameter values are checked unreplaced; both
		// String and String[] values are scanned, and any other type is skipped.
		Set<String> submitNames = submitParams.keySet();
		for (String submitName : submitNames) {
			Object submitValues = submitParams.get(submitName);
			if (submitValues instanceof String) {
				if (XSSSecurityManager.matches((String) submitValues)) {
					return true;
				}
			} else if (submitValues instanceof String[]) {
				for (String submitValue : (String[]) submitValues) {
					if (XSSSecurityManager.matches(submitValue)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 驗證是否有危險參數
	 *
	 * @param request
	 * @param response
	 * @return true: 有非法請求， false: 沒有非法請求
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean validateParameter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Headers are checked before parameters, and the first match returns true; each check runs
		// only when its config flag is set.
		if (XSSSecurityManager.xssConfig.isCheckHeader() && checkHeader()) {
				return true;
		}
		if (XSSSecurityManager.xssConfig.isCheckParameter() && checkParameter()) {
				return true;
		}
		return false;
	}

	/**
	 * 設定是否不排除(false時不替換危險字元)
	 *
	 * @param isNoExclude
	 */
	public void setNoExclude( boolean isNoExclude ) {
		this.isNoExclude = isNoExclude;
	}
}
