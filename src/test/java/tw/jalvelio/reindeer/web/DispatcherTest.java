/*
 * Starts an embedded Jetty server on a free port, with the XSS filter, ReindeerFilter and
 * ReindeerDispatcherServlet over a root Spring context, then calls it over HTTP. The context
 * registers a counting Initializer and an EchoHandler under the bean name /echo.do. Replies are
 * JSONP when jsonpCallback is given. The static fields hold the server, context, base URL and init
 * count; start sets them once and every test shares them.
 */
package tw.jalvelio.reindeer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.GenericWebApplicationContext;

import tw.ixvito.db.DBFactoryTest;
import tw.jalvelio.reindeer.websec.XSSSecurityFilter;
import tw.jalvelio.reindeer.websec.XSSSecurityManager;

/**
 * The web layer in a real servlet container: the filters and the dispatcher servlet on a root
 * Spring context, as web.xml wires them.
 */
public class DispatcherTest {
	static Server server;
	static GenericWebApplicationContext root;
	static String base;
	/**
	 * Counts calls to CountingInitializer.init; it should be 1 after startup.
	 */
	static int initialized;

	public static class CountingInitializer implements Initializer {
		public void init() {
			initialized++;
		}
	}

	/**
	 * Answers the "name" parameter and the uploaded "file" of the request bound by ReindeerFilter.
	 */
	public static class EchoHandler implements HttpRequestHandler {
		public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// The handler ignores its own arguments and reads the request and response through
			// ReindeerHttpContext, which ReindeerFilter fills.
			HttpReqRes reqRes = new HttpReqRes(ReindeerHttpContext.getRequest(), ReindeerHttpContext.getResponse());
			Result result = Result.getResult();
			result.put("name", reqRes.getParameter("name"));
			// The file part is optional; without it the JSON carries only name.
			if (reqRes.getFileItem("file") != null) {
				result.put("file", reqRes.getFileItem("file").getString());
			}
			reqRes.writeJsonP(result);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		root = new GenericWebApplicationContext();
		root.registerBean(CountingInitializer.class);
		// The request path is used as the bean name, and get("/echo.do") below reaches this
		// handler.
		root.registerBean("/echo.do", EchoHandler.class);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		// ContextLoaderListener makes root the root web application context when the servlet
		// context starts.
		context.addEventListener(new ContextLoaderListener(root));
		// Added first, the XSS filter sees each request before ReindeerFilter does.
		context.addFilter(XSSSecurityFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(ReindeerFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ServletHolder dispatcher = new ServletHolder(new ReindeerDispatcherServlet());
		// Init order 1 loads the servlet at startup, so the checks in the first test hold before
		// any request arrives.
		dispatcher.setInitOrder(1);
		context.addServlet(dispatcher, "*.do");
		// The page a rejected request lands on. It answers "rejected" so the test can recognise
		// it.
		context.addServlet(new ServletHolder(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
				res.getWriter().write("rejected");
			}
		}), "/xss_error.html");
		// Port 0 lets the system pick a free port, which is read back from the connector below.
		server = new Server(0);
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void servletStartsOnTheRootContextAndDispatches() throws Exception {
		assertEquals(1, initialized);
		assertTrue(ReindeerWebContext.isContextReady());
		assertSame(root, ReindeerWebContext.currentContext);
		assertEquals("/app", ReindeerWebContext.webRootPath);
		assertTrue(ReindeerWebContext.classesPath.endsWith("/"));
		assertTrue(ReindeerWebContext.getBean("/echo.do") instanceof EchoHandler);
		assertTrue(ReindeerWebContext.getSingleBean(Initializer.class) instanceof CountingInitializer);

		// The JSONP reply opens with an empty comment before the callback name.
		assertEquals("/**/cb({\"name\":\"amy\"})", get("/echo.do?name=amy&jsonpCallback=cb"));

		// init is private. Rerunning it with reindeer.classespath set shows that the property
		// overrides the classes path, and the finally block reruns it without the key to restore
		// the usual path.
		Method init = ReindeerWebContext.class.getDeclaredMethod("init");
		init.setAccessible(true);
		DBFactoryTest.setting("reindeer.classespath", "/classes/");
		try {
			init.invoke(null);
			assertEquals("/classes/", ReindeerWebContext.classesPath);
		} finally {
			DBFactoryTest.setting("reindeer.classespath", null);
			init.invoke(null);
		}
	}

	@Test
	public void multipartFormFieldsAndFiles() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/echo.do").openConnection();
		con.setDoOutput(true);
		// A hand-built multipart body with boundary XyZ, sent as UTF-8: one text field holding
		// non-ASCII text and one file part.
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n名字\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nfile body\r\n--XyZ--\r\n";
		OutputStream out = con.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		JSONObject json = JSONObject.fromObject(read(con));
		assertEquals("名字", json.get("name"));
		assertEquals("file body", json.get("file"));
	}

	@Test
	public void scriptInAParameterGoesToTheErrorPageOrIsReplaced() throws Exception {
		// While chaining is on, a script tag sends the request to the error page. Switched off,
		// the tags are removed and the rest reaches the handler. xssConfig is shared, so it is
		// restored in the finally block.
		assertEquals("rejected", get("/echo.do?name=%3Cscript%3Ealert(1)%3C/script%3E"));
		XSSSecurityManager.xssConfig.setChain(false);
		try {
			assertEquals("/**/cb({\"name\":\"alert(1)\"})",
					get("/echo.do?name=%3Cscript%3Ealert(1)%3C/script%3E&jsonpCallback=cb"));
		} finally {
			XSSSecurityManager.xssConfig.setChain(true);
		}
	}

	static String get(String path) throws IOException {
		return read((HttpURLConnection) new URL(base + path).openConnection());
	}

	/**
	 * Reads the whole body as UTF-8 and closes the stream even if reading fails.
	 */
	static String read(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		try {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
