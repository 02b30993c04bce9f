/*
 * Keeps one request and one response per thread in two ThreadLocals. Code running later on the
 * same thread, such as ItemsHandler, can then read them without their being passed along.
 */
package tw.jalvelio.reindeer.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request and response of the current thread, bound by ReindeerFilter for the handlers.
 */
public class ReindeerHttpContext {
	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	public static void setRequest(HttpServletRequest req) {
		request.set(req);
	}

	public static void setResponse(HttpServletResponse res) {
		response.set(res);
	}

	/**
	 * Returns null on a thread where setRequest was never called.
	 */
	public static HttpServletRequest getRequest() {
		return request.get();
	}

	public static HttpServletResponse getResponse() {
		return response.get();
	}
}
