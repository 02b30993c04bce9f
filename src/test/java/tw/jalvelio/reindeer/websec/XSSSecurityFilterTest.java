/*
 * Runs XSSSecurityFilter over mocked requests that each carry one parameter q and one header X,
 * capturing the request handed to the chain to see what was cleaned or let through. The filter is
 * initialised before each test and destroyed after it. The exclude list and header checking are
 * set on the static XSSSecurityManager.xssConfig, shared by all filter instances rather than held
 * per test. A request that is not HTTP is expected to be refused outright.
 */
package tw.jalvelio.reindeer.websec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class XSSSecurityFilterTest {
	XSSSecurityFilter filter = new XSSSecurityFilter();
	HttpServletResponse response = mock(HttpServletResponse.class);
	FilterChain chain = mock(FilterChain.class);

	@Before
	public void init() throws ServletException {
		filter.init(null);
	}

	@After
	public void destroy() {
		filter.destroy();
	}

	/**
	 * Builds a request for the given path, q value and X header; getHeaderNames lists X even when
	 * header is null.
	 */
	HttpServletRequest request(String path, String value, String header) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getServletPath()).thenReturn(path);
		when(request.getParameter("q")).thenReturn(value);
		when(request.getParameterMap()).thenReturn(Collections.singletonMap("q", new String[] { value }));
		when(request.getHeader("X")).thenReturn(header);
		when(request.getHeaderNames()).thenReturn(Collections.enumeration(Arrays.asList("X")));
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost" + path));
		return request;
	}

	@Test
	public void cleanRequestGoesOnWithHeadersCleaned() throws Exception {
		// The plain q value lets the request reach the chain, and the header is expected to lose
		// the script tags and the onclick attribute, keeping x and the rest of the markup.
		filter.doFilter(request("/a.do", "plain", "<script>x</script> <a onclick = 'y'>"), response, chain);
		ArgumentCaptor<ServletRequest> passed = ArgumentCaptor.forClass(ServletRequest.class);
		verify(chain).doFilter(passed.capture(), any(ServletResponse.class));
		HttpServletRequest wrapped = (HttpServletRequest) passed.getValue();
		assertEquals("plain", wrapped.getParameter("q"));
		assertEquals("x <a  'y'>", wrapped.getHeader("X"));
	}

	@Test
	public void excludedUrlIsNeitherCheckedNorCleaned() throws Exception {
		// Written to static configuration shared by all filter instances, not just this one.
		XSSSecurityManager.xssConfig.setExcludeUrlList(Arrays.asList("/free.do"));
		filter.doFilter(request("/free.do", "javascript:go()", null), response, chain);
		ArgumentCaptor<ServletRequest> passed = ArgumentCaptor.forClass(ServletRequest.class);
		verify(chain).doFilter(passed.capture(), any(ServletResponse.class));
		// The path is excluded, so the javascript: value reaches the chain unchanged.
		assertEquals("javascript:go()", passed.getValue().getParameter("q"));
	}

	@Test
	public void headersAreCheckedWhenConfigured() throws Exception {
		// With header checking on and exclusion disabled on the wrapper, the javascript: header is
		// expected to make validateParameter return true.
		XSSSecurityManager.xssConfig.setCheckHeader(true);
		HttpServletRequest request = request("/a.do", "plain", "javascript:go()");
		XSSHttpRequestWrapper wrapper = new XSSHttpRequestWrapper(request);
		wrapper.setNoExclude(false);
		assertTrue(wrapper.validateParameter(request, response));
	}

	@Test(expected = ServletException.class)
	public void onlyHttpRequestsPass() throws Exception {
		// A plain ServletRequest, not an HttpServletRequest, is expected to raise
		// ServletException.
		filter.doFilter(mock(ServletRequest.class), response, chain);
	}
}
