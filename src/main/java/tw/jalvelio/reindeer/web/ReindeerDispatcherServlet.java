/*
 * Dispatcher servlet that reuses the parent web application context instead of creating its own.
 * On that step it records the context, and the app and web-root paths, in ReindeerWebContext
 * statics. The app path is the reindeer.apppath setting, or the servlet context's real path of "/"
 * when that setting is blank.
 */
package tw.jalvelio.reindeer.web;

import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import tw.jalvelio.reindeer.config.RdConfig;
import tw.dorvoza.helper.LogHelper;

public class ReindeerDispatcherServlet extends DispatcherServlet{
    private static final long serialVersionUID = 1L;
   
    protected WebApplicationContext createWebApplicationContext(WebApplicationContext parent) 
    throws BeansException {
        ReindeerWebContext.currentContext = parent;
        ServletContext servletContext = getServletContext();

        String appPath = StringUtils.trimToEmpty(RdConfig.get("reindeer.apppath"));

        ReindeerWebContext.appPath = appPath.isEmpty()
                ? servletContext.getRealPath("/") : appPath;
        ReindeerWebContext.webRootPath = servletContext.getContextPath();
        LogHelper.debug("appPath = " + ReindeerWebContext.appPath);
        LogHelper.debug("webRootPath = " + ReindeerWebContext.webRootPath);

        // Initializers run only after the statics are set, so their init methods can read them.
        Map<String, Initializer> initializerMap = ReindeerWebContext.
                currentContext.getBeansOfType(Initializer.class);
        for (Initializer initializer : initializerMap.values()) {
            initializer.init();
        }
        return parent;
    }
    
    
}
