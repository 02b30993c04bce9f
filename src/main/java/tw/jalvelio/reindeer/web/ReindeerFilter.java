/*
 * Binds each incoming request and response into ReindeerHttpContext before passing them down the
 * filter chain, so later code can fetch them from there; init and destroy do nothing.
 */
package tw.jalvelio.reindeer.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 該Filter主要藉由過濾每一個HTTP REQUEST及RESPONSE,綁定於ReindeerHttpContext中,
 * 讓back-end程式能夠直接使用getRequest/getResponse()。
 */
public class ReindeerFilter implements Filter {

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		// Binding has to happen before chain.doFilter so that every downstream filter and servlet
		// sees the current pair.
		this.preContext(request, response);

		chain.doFilter(request, response);

	}

	public void init(FilterConfig config) throws ServletException {
		//do nothing
	}

	/**
	 * 前置動作
	 *
	 */
	protected void preContext(ServletRequest request, ServletResponse response) {
		// These casts assume an HTTP container; a non-HTTP request or response throws
		// ClassCastException here.
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;

		ReindeerHttpContext.setRequest(req);
		ReindeerHttpContext.setResponse(res);

	}
}
