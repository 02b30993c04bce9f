/*
 * Wraps one servlet request and response so cookies can be read and written by name. getCookie
 * finds the named request cookie or creates an empty one, then sets its path to "/" and its max
 * age to Integer.MAX_VALUE. setCookieValue and getCookieValue both go through getCookie, so a
 * written cookie always carries those settings.
 */
package tw.dorvoza.helper;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieHelper {
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;

	public CookieHelper(HttpServletRequest req, HttpServletResponse res) {
		request = req;
		response = res;
	}

	/*
	 * function : get one cookie by cookie-name
	 */
	public Cookie getCookie(String cookieName) {
		Cookie c[] = request.getCookies();
		Cookie cookie = null;
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				if (c[i].getName().equals(cookieName)) {
					cookie = c[i];
					break;
				}
			}
		}
		// When no cookie has this name, a new one with an empty value is used, so an absent name
		// reads as "".
		if (cookie == null) {
			cookie = new Cookie(cookieName, "");
		}
		cookie.setPath("/");
		cookie.setMaxAge(Integer.MAX_VALUE);
		return cookie;
	}

	/*
	 * function : set one cookie by cookie-name and cookie-value
	 */
	public void setCookieValue(String cookieName, String cookieValue) {
		Cookie cookie = getCookie(cookieName);
		cookie.setValue(cookieValue);
		response.addCookie(cookie);
	}

	/*
	 * function : get one cookie-value by cookie-name
	 */
	public String getCookieValue(String cookieName) {
		Cookie cookie = getCookie(cookieName);
		return cookie.getValue();
	}
}
