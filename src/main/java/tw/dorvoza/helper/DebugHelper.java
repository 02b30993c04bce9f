/*
 * Builds multi-line text dumps for debugging: arrays, collections, maps, dictionaries,
 * enumerations, stack traces, public fields, where a class was loaded from, and the full state
 * around a servlet request. Most show overloads return null for null input. Otherwise the text
 * starts with a newline and holds one element, or one "key = value" pair, per line. where(Class)
 * hands over to where(String), which loads the class and looks up its .class resource.
 */
package tw.dorvoza.helper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Debug
 */
public class DebugHelper {

	/** show Object[] */
	public static String show(Object[] obj) {
		if (obj == null) {
			return null;
		}
		// The leading and trailing "\n" set the dump apart in a log; {"a","b"} gives "\na\nb\n\n",
		// and null elements print as "null".
		StringBuffer sb = new StringBuffer("\n");
		for (int i = 0; i < obj.length; i++) {
			sb.append(obj[i] + "\n");
		}
		sb.append("\n");
		return new String(sb);
	}

	/** show AbstractCollection */
	public static String show(AbstractCollection<?> c) {
		if (c == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("\n");
		Iterator<?> iterator = c.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next() + "\n");
		}
		sb.append("\n");
		return new String(sb);
	}

	/** show AbstractMap */
	public static String show(AbstractMap<?, ?> m) {
		if (m == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("\n");
		Iterator<?> iterator = m.entrySet().iterator();
		while (iterator.hasNext()) {
			// The cast is needed because the iterator is declared as Iterator<?>.
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			// String.valueOf renders null keys or values as "null".
			String strName = String.valueOf(entry.getKey());
			String strValue = String.valueOf(entry.getValue());
			sb.append(strName + " = " + strValue + "\n");
		}
		sb.append("\n");
		return new String(sb);
	}

	/** show Dictionary */
	public static String show(Dictionary<?, ?> d) {
		if (d == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("\n");
		Enumeration<?> e = d.keys();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			String strName = String.valueOf(obj);
			// Each value is fetched again with get for its key, so the dump follows the order of
			// keys().
			String strValue = String.valueOf(d.get(obj));
			sb.append(strName + " = " + strValue + "\n");
		}
		sb.append("\n");
		return new String(sb);
	}

	/** show Enumeration */
	public static String show(Enumeration<?> enu) {
		if (enu == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("\n");
		// This reads the enumeration to its end, so the caller cannot iterate it again.
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			sb.append(obj + "\n");
		}
		sb.append("\n");
		return new String(sb);
	}

	/** getStackTrace from Throwable */
	public static String show(Throwable e) {
		if (e == null) {
			return null;
		}
		// The trace, with any causes, is printed into a StringWriter so it comes back as text and
		// does not go to stderr.
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw);
		e.printStackTrace(writer);
		return new String(sw.getBuffer());
	}

	/** show all fields from Object */
	public static String showFields(Object obj) {
		// There is no null check here, and getFields returns only public fields, inherited ones
		// included. A field that cannot be read is printed to stderr and left out of the result.
		StringBuffer sb = new StringBuffer("\n");
		sb.append("Class type = " + obj.getClass().getName() + "\n");
		Field[] fields = obj.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				sb.append(fields[i].getName() + " = " + fields[i].get(obj) + " [" + fields[i].getType().getName() + "]\n");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		sb.append("\n");
		return new String(sb);
	}

	/** judge class from classpath */
	public static String where(Class<?> clazz) {
		if (clazz == null) {
			return null;
		}
		return where(clazz.getName());
	}

	/** judge class from classpath */
	public static String where(String className) {
		if (className == null) {
			return null;
		}
		Class<?> clazz = null;
		try {
			// A name that cannot be loaded prints the trace and returns null.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// This builds an absolute resource path from the class name; "java.lang.String" becomes
		// "/java/lang/String.class". The leading slash stops getResource from resolving it against
		// the class's own package.
		if (!className.startsWith("/")) {
			className = "/" + className;
		}
		className = className.replace('.', '/');
		className = className + ".class";
		URL classUrl = clazz.getResource(className);
		if (classUrl != null) {
			return classUrl.getFile();
		}
		// If no resource is found, the result is the built path followed by " not in classpath".
		return className + " not in classpath";
	}

	/** show all attribute from HttpServletRequest */
	public static String show(HttpServletRequest request) {

		StringBuffer sb = new StringBuffer("\n");

		sb.append("request\n");
		Enumeration<?> paramNames = request.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String strName = (String) paramNames.nextElement();
			String strValue = "";
			// All values of one parameter are joined with ", " and the trailing separator is cut
			// off; ["1","2"] gives "1, 2".
			String[] strValues = request.getParameterValues(strName);
			for (int i = 0; i < strValues.length; i++) {
				strValue = strValue + strValues[i] + ", ";
			}
			strValue = strValue.substring(0, strValue.length() - 2);
			sb.append("\t" + strName + " = " + strValue + "\n");
		}

		sb.append("request-attribute\n");
		Enumeration<?> attributeNames = request.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			String strName = (String) attributeNames.nextElement();
			String strValue = String.valueOf(request.getAttribute(strName));
			sb.append("\t" + strName + " = " + strValue + "\n");
		}

		sb.append("session\n");
		// getSession() creates a session if none exists, so dumping a request can start one.
		HttpSession session = request.getSession();
		sb.append("\tId = " + session.getId() + "\n");
		sb.append("\tCreationTime = " + new Date(session.getCreationTime()) + "\n");
		sb.append("\tLastAccessedTime = " + new Date(session.getLastAccessedTime()) + "\n");
		Enumeration<?> sessionAttributeNames = session.getAttributeNames();
		while (sessionAttributeNames.hasMoreElements()) {
			String strName = (String) sessionAttributeNames.nextElement();
			String strValue = String.valueOf(session.getAttribute(strName));
			sb.append("\t" + strName + " = " + strValue + "\n");
		}

		sb.append("application\n");
		// The application context is reached through the session, which is why the session section
		// comes first.
		ServletContext application = session.getServletContext();
		sb.append("\tServerInfo = " + application.getServerInfo() + "\n");
		Enumeration<?> applicationAttributeNames = application.getAttributeNames();
		while (applicationAttributeNames.hasMoreElements()) {
			String strName = (String) applicationAttributeNames.nextElement();
			String strValue = String.valueOf(application.getAttribute(strName));
			sb.append("\t" + strName + " = " + strValue + "\n");
		}

		sb.append("cookie\n");
		Cookie[] cookie = request.getCookies();
		// getCookies returns null when the request has no cookies, so this section can stay empty.
		if (cookie != null) {
			for (int i = 0; i < cookie.length; i++) {
				String strName = cookie[i].getName();
				String strValue = cookie[i].getValue();
				sb.append("\t" + strName + " = " + strValue + "\n");
			}
		}

		sb.append("request-header\n");
		Enumeration<?> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String strHead = (String) headerNames.nextElement();
			// A header that appears several times prints one line per value.
			Enumeration<?> headerValues = request.getHeaders(strHead);
			while (headerValues.hasMoreElements()) {
				String strValue = (String) headerValues.nextElement();
				sb.append("\t" + strHead + " = " + strValue + "\n");
			}
		}

		sb.append("request-info\n");
		sb.append("\tContentType = " + request.getContentType() + "\n");
		// Values are printed as they are returned; a missing value shows as "null", and an unknown
		// content length shows as -1.
		sb.append("\tContentLength = " + request.getContentLength() + "\n");
		sb.append("\tProtocol = " + request.getProtocol() + "\n");
		sb.append("\tRemoteAddr = " + request.getRemoteAddr() + "\n");
		sb.append("\tRemoteHost = " + request.getRemoteHost() + "\n");
		sb.append("\tRemoteUser = " + request.getRemoteUser() + "\n");
		sb.append("\tContextPath = " + request.getContextPath() + "\n");
		sb.append("\tRequestURI = " + request.getRequestURI() + "\n");

		return new String(sb);
	}
}
