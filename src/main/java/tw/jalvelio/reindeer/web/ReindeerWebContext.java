/*
 * Holds static, process-wide web state: session attribute key names, the admin user and role
 * names, a Spring ApplicationContext and filesystem paths. The static initializer sets classesPath
 * once at class load, while the bean lookups delegate to currentContext, which must be assigned
 * before they are called.
 */
package tw.jalvelio.reindeer.web;

import java.net.URISyntaxException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import tw.jalvelio.reindeer.config.RdConfig;
import tw.dorvoza.helper.LogHelper;

public class ReindeerWebContext {

	public static final String SESSION_USER				= "session_user";
	public static final String SESSION_USER_EXT			= "session_user_ext";
	public static final String SESSION_ORG				= "session_org";
	public static final String SESSION_MENU				= "session_menu";
	public static final String SESSION_NEED_CHECK		= "session_need_check";	  //判斷是否需要驗證session失效
	public static final String SESSION_CHECK_STRING 	= "session_check_string"; //判斷session失效專用字串


	public static final String ADMIN_USER 				= "admin";
	public static final String ADMIN_ROLE 				= "admin";

	//--系統屬性設定
	public static ApplicationContext currentContext;
	public static String appPath;
	public static String classesPath;
	public static String webRootPath;

	static {
		init();
	}

	public static boolean isContextReady() {
		if ( currentContext != null ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throws NullPointerException while currentContext is still null; callers can test
	 * isContextReady first.
	 */
	public static Object getBean( String id ) {
		return currentContext.getBean(id);
	}

	@SuppressWarnings("all")
	public static Map< String, ? > getBean( Class< ? > clazz ) {
		return currentContext.getBeansOfType(clazz);
	}

	@SuppressWarnings("all")
	public static Object getSingleBean( Class< ? > clazz ) {
		Map< String, ? > map = getBean(clazz);
		// Returns whichever bean the map yields first; with no bean of that type, next() throws
		// NoSuchElementException.
		return map.values().iterator().next();
	}

	private static void init() {
		try {
			String classespath = StringUtils.trimToEmpty(RdConfig.get("reindeer.classespath"));	//設定檔指定的classes路徑
			//--預設的classesPath
			String defaultClassesPath = ReindeerWebContext.class.getResource("/").toURI().getPath();

			// A configured path wins; a missing or whitespace-only setting trims to empty and
			// falls back to the classpath root URI path. If the URI conversion fails, classesPath
			// stays unset.
			classesPath = classespath.isEmpty() ? defaultClassesPath : classespath;
		} catch (URISyntaxException e) {
			LogHelper.error(e);
		}
	}
}
