/*
 * Screens each HTTP request for dangerous header or parameter values through XSSSecurityManager
 * and its static xssConfig, whose setup and teardown follow this filter's init and destroy. Each
 * request is wrapped in XSSHttpRequestWrapper. Paths on the exclude list skip both checking and
 * replacement. Other requests are validated, optionally logged and, if the config says so,
 * forwarded to an error page instead of continuing. Otherwise the wrapper, not the original
 * request, goes down the chain, so later reads get replaced values.
 */
package tw.jalvelio.reindeer.websec;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.helper.StringHelper;

/**
 * <p>
 * Description: 分开对request中的多个参数以及header同时做防御：<br>
 *
 */
public class XSSSecurityFilter implements Filter {

	@Override
	public void destroy() {
		LogHelper.info("XSSSecurityFilter destroy() begin");
		XSSSecurityManager.destroy();
		LogHelper.info("XSSSecurityFilter destroy() end");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Rejects non-HTTP requests or responses with ServletException before the casts below.
		checkRequestResponse(request, response);
		//--------------------------------------------------------------------------------------
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
        //--------------------------------------------------------------------------------------
        //---Step 1 : 替换危险参数
		XSSHttpRequestWrapper xssRequest = new XSSHttpRequestWrapper(
				httpRequest);
		// The servlet path, after StringHelper.filterNull, is compared by exact equality with the
		// exclude list entries.
		String currentPage = StringHelper.filterNull( xssRequest.getServletPath() ); //取当前执行请求页
		List<String> excludeUrlList = XSSSecurityManager.xssConfig.getExcludeUrlList();
		// A null exclude list means nothing is excluded; a listed path turns replacement off on
		// the wrapper and skips validation entirely.
		if ( ( excludeUrlList != null && XSSSecurityManager.xssConfig.getExcludeUrlList().contains(currentPage) ) ) {
			//---不需要过滤参数，因次将隐含的参数一併设定为不需过滤
			xssRequest.setNoExclude( false );
		} else {
			//---不在排除范围，开始检验参数是否有危险性
			if ( xssRequest.validateParameter(httpRequest, httpResponse) ) {
				//---发现有坏参数
				if ( XSSSecurityManager.xssConfig.isLog() ) {
	                StringBuilder sb = new StringBuilder( "Abnormal access information below :\n" );
            		sb.append( "The resource name of the request line:-------" + httpRequest.getRequestURI() + "\n" );
            		sb.append( "The client sends a request complete URL:-----" + httpRequest.getRequestURL().toString() +"\n" );
            		sb.append( "The IP address of the request:---------------" + httpRequest.getRemoteAddr() + "\n" );
            		// getQueryString returns null when the URL has no query string, and the
            		// concatenation then prints "null".
            		sb.append( "The parameters in the part of the request:---" + httpRequest.getQueryString() + "\n" );
            		sb.append( "The requesting client host name:-------------" + httpRequest.getRemoteHost() + "\n" );
            		sb.append( "The requesting client port:------------------" + httpRequest.getRemotePort() + "\n" );
	                LogHelper.info( sb.toString() );
				}
				
				//--- 決定是否中斷並轉跳錯誤頁
				if ( XSSSecurityManager.xssConfig.isChain() ) {
					// The forward takes the place of the rest of the chain, and the return keeps
					// chain.doFilter from also running. When isChain is false, a flagged request
					// still continues with the wrapper.
					httpRequest.getRequestDispatcher( XSSSecurityManager.xssConfig.getErrorUrl() ).forward(httpRequest, httpResponse);
					return;
				}
			}
		}
        
        //---------------------------
		//--request과response를 실질적인 자원으로 진행
		chain.doFilter(xssRequest, response);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		XSSSecurityManager.init();
	}

	private void checkRequestResponse(ServletRequest request,
			ServletResponse response) throws ServletException {
		if (!(request instanceof HttpServletRequest)) {
			throw new ServletException(
					"Can only process HttpServletRequest");
		}
		if (!(response instanceof HttpServletResponse)) {
			throw new ServletException(
					"Can only process HttpServletResponse");
		}
	}
}
