/*
 * Wraps a servlet request and response pair so controller code can work with them through one
 * object. It reads request parameters, plain or multipart, as strings or typed values, and reads
 * the body once as JSON text. It also builds paging and sort settings from parameters and writes
 * text, HTML-escaped, JSON or JSONP replies. The constructor must run first: it sets the request
 * encoding and, for multipart requests, parses every part into fileItemMap. getParameter,
 * getFileItem and getParameterMap then read that map instead of the servlet's own parameters, and
 * the typed getters and page builders all go through getParameter. BasePage and EasyUIPage check
 * each sort column and direction with SqlUtils.checkSqlSymbol before turning them into ORDER BY
 * text or Hibernate orders, and the instance write methods delegate to static helpers that set
 * content type and charset before writing.
 */
package tw.jalvelio.reindeer.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import tw.dorvoza.helper.DateTimeHelper;
import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.helper.Request2BeanHelper;
import tw.dorvoza.util.SqlUtils;

public class HttpReqRes {

    private HttpServletRequest request;

    private HttpServletResponse response;
    
    /**
     * Set once by the constructor; when true, parameters come from fileItemMap rather than
     * request.getParameter.
     */
    private boolean multipartContent = false;
    
    /**
     * Charset given to the constructor, used both for the request encoding and to decode multipart
     * form fields.
     */
    private String encode;
    
    /**
     * Maps each field name to its uploaded part; it stays null for non-multipart requests, so
     * readers test multipartContent before touching it.
     */
    private Map<String, FileItem> fileItemMap = null;

    private static String DEFAULT_CHARSET = "UTF-8";
    
    /**
     * Request body text cached by the first getJsonStr call.
     */
    private String reqJsonStr = null;
    
    /**
     * Decodes the request as UTF-8.
     */
    public HttpReqRes(HttpServletRequest req, HttpServletResponse res) {
        this(req, res, DEFAULT_CHARSET);
    }
    
    /**
     * An unknown charset or a failed multipart parse is logged, not thrown, so construction always
     * completes. If setCharacterEncoding throws, the assignments after it are skipped and request
     * and response stay unset.
     */
    @SuppressWarnings("unchecked")
    public HttpReqRes(HttpServletRequest req, HttpServletResponse res, String encode) {
        try {
            this.encode = encode;
            // Done before any parameter or body is read, because the servlet container applies the
            // encoding only to reading done after this call.
            req.setCharacterEncoding(encode);
            this.request = req;
            this.response = res;

            this.multipartContent = HttpReqRes.isMultipartContent(req);
            
            if (this.multipartContent) {
                @SuppressWarnings({ "rawtypes" })
                FileItemFactory factory = new DiskFileItemFactory();

                ServletFileUpload upload = new ServletFileUpload(factory);

                // Made before parsing, so a request that fails to parse reads as one without fields.
                fileItemMap = new HashMap<String, FileItem>();

                @SuppressWarnings("rawtypes")
                List fileItems = upload.parseRequest(req);

                for (@SuppressWarnings("rawtypes")
                Iterator iter = fileItems.iterator(); iter.hasNext();) {
                    FileItem item = (FileItem) iter.next();
                    String fieldName = item.getFieldName();
                    // A later part with the same field name replaces an earlier one, so only the
                    // last part per name is kept.
                    fileItemMap.put(fieldName, item);
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogHelper.error(e);
        } catch (FileUploadException e) {
            LogHelper.error(e);
        }
    }
    
    public HttpServletRequest getRequest() {
        return request;
    }
    
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Returns the raw part for a field, whether file or form field; always null for non-multipart
     * requests.
     */
    public FileItem getFileItem(String key) {
        if (multipartContent) {
            return fileItemMap.get(key);
        }
        return null;
    }

    /**
     * For multipart requests only form fields count, decoded with encode; a file part or an
     * unknown key gives null. Otherwise this is the servlet's first value for the name. Every
     * typed getter below goes through here.
     */
    public String getParameter(String key) {
        try {
            if (multipartContent) {
                FileItem item = fileItemMap.get(key);
                if (item == null) {
                    return null;
                }
                if (item.isFormField()) {
                    return item.getString(encode);
                } else {
                    return null;
                }
            } else {
                return request.getParameter(key);
            }
        } catch (UnsupportedEncodingException e) {
            LogHelper.error(e);
            return null;
        }
    }

    /**
     * A missing parameter gives null; text that isn't a number makes the BigDecimal constructor
     * throw NumberFormatException, as Long.valueOf and Integer.valueOf do in the getters below.
     */
    public BigDecimal getParameterBigdecimal(String key) {
        String val = this.getParameter(key);
        if (val == null) {
            return null;
        }
        return new BigDecimal(val);
    }

    public Long getParameterLong(String key) {
        String val = this.getParameter(key);
        if (val == null) {
            return null;
        }
        return Long.valueOf(val);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; any other text, such as "yes"
     * or "1", gives false.
     */
    public Boolean getParameterBoolean(String key) {
        String val = this.getParameter(key);
        if (val == null) {
            return null;
        }
        return Boolean.valueOf(val);
    }

    public Integer getParameterInteger(String key) {
        String val = this.getParameter(key);
        if (val == null) {
            return null;
        }
        return Integer.valueOf(val);
    }

    /**
     * DateTimeHelper.getDateFormat picks the pattern from the text itself; any failure, including
     * a parse error, is logged and gives null instead of throwing.
     */
    public Timestamp getParameterTimestamp(String key) {
        try {
            String val = this.getParameter(key);
            if (val == null) {
                return null;
            }
            String format = DateTimeHelper.getDateFormat(val);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return new Timestamp(sdf.parse(val).getTime());
        } catch (Exception e) {
            LogHelper.error(e);
            return null;
        }
    }

    /**
     * Lines are joined without their line breaks, so a body of "a", newline, "b" reads as "ab". A
     * read error is logged and whatever was read before it is cached; an empty body caches "",
     * which is not null, so later calls return it without reading again.
     */
    public String getJsonStr() {
        // The body can be read once; later calls give what was read.
        if (reqJsonStr != null) {
            return reqJsonStr;
        }
        StringBuffer jb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = request.getReader();
            while ((line = reader.readLine()) != null)
                jb.append(line);
        } catch (Exception e) {
            LogHelper.error(e);
        }
        
        reqJsonStr = jb.toString();
        return reqJsonStr;
    }
    
    /**
     * Both branches parse the cached body text; the first one only fills the cache before parsing.
     */
    public JSONObject getJson() {
        if(reqJsonStr == null)
            return JSONObject.fromObject(getJsonStr());
        return JSONObject.fromObject(reqJsonStr);
    }
    
    /**
     * Multipart form fields map to decoded strings and file parts to their bytes; a field whose
     * decoding fails is logged and left out. For other requests the servlet's own map is returned,
     * whose values are String arrays.
     */
    public Map<String, Object> getParameterMap() {
        if (multipartContent) {
            Map<String, Object> map = new HashMap<String, Object>();

            for (String key : fileItemMap.keySet()) {
                try {
                    FileItem item = fileItemMap.get(key);

                    if (item != null) {
                        if (item.isFormField()) {
                            map.put(key, item.getString(encode));
                        } else {
                            map.put(key, item.get());
                        }
                    } else {
                        return null;
                    }
                } catch (UnsupportedEncodingException e) {
                    LogHelper.error(e);
                }
            }
            return map;
        } else {
            return request.getParameterMap();
        }
    }

    /**
     * Fills an existing bean through Request2BeanHelper in its PARSE_TYPE_ANNOTATION_COLUMN mode.
     */
    public void toBean(Object obj) {
        Request2BeanHelper.req2Bean(this, obj, Request2BeanHelper.PARSE_TYPE_ANNOTATION_COLUMN);
    }

    /**
     * Needs a public no-argument constructor; if creating the instance fails, the error is logged
     * and null is passed to Request2BeanHelper and returned.
     */
    public <E> E toBean(Class<E> clazz) {
        E e = null;
        try {
            e = clazz.newInstance();
        } catch (InstantiationException e1) {
            LogHelper.error(e1);
        } catch (IllegalAccessException e1) {
            LogHelper.error(e1);
        }
        Request2BeanHelper.req2Bean(this, e, Request2BeanHelper.PARSE_TYPE_ANNOTATION_COLUMN);
        return e;
    }

    /**
     * Same as toBean(Object), but in the PARSE_TYPE_ATTRIBUTE mode.
     */
    public void toBeanAttribute(Object obj) {
        Request2BeanHelper.req2Bean(this, obj, Request2BeanHelper.PARSE_TYPE_ATTRIBUTE);
    }

    /**
     * commons-fileupload treats a request as multipart when it is a POST whose content type starts
     * with multipart/.
     */
    public static boolean isMultipartContent(HttpServletRequest req) {
        return ServletFileUpload.isMultipartContent(req);
    }
    
    /**
     * Reads the parameters pageNo, pageSize, sort, order and suffix.
     */
    public Page getPage() {
        return new BasePage(this.getParameter(BasePage.PAGE_NO)
                , this.getParameter(BasePage.PAGE_SIZE)
                , this.getParameter(BasePage.SORT_PARAM)
                , this.getParameter(BasePage.DIR_PARAM)
                , this.getParameter(BasePage.SUFFIX_PARAM)
                );
    }
    
    /**
     * Reads the names EasyUI grids send: page, rows, sort, order and q.s.
     */
    public Page getEasyUIPage() {
        return new EasyUIPage(this.getParameter(EasyUIPage.PAGE_NO)
                , this.getParameter(EasyUIPage.PAGE_SIZE)
                , this.getParameter(EasyUIPage.SORT_PARAM)
                , this.getParameter(EasyUIPage.DIR_PARAM)
                , this.getParameter(EasyUIPage.SUFFIX_PARAM)
                );
    }
    
    /**
     * Same as getEasyUIPage, except that the page size comes from the limit parameter.
     */
    public Page getLayUIPage() {
        return new EasyUIPage(this.getParameter(EasyUIPage.PAGE_NO)
                , this.getParameter("limit")
                , this.getParameter(EasyUIPage.SORT_PARAM)
                , this.getParameter(EasyUIPage.DIR_PARAM)
                , this.getParameter(EasyUIPage.SUFFIX_PARAM)
                );
    }
    
    /**
     * Parses paging and sort parameters once, in the constructor; the getters only return what was
     * stored there.
     */
    public static class BasePage implements Page{
        /**
         * A missing or non-numeric size keeps the default Integer.MAX_VALUE / 2, and a bad page
         * number keeps 1, so with no paging parameters one page holds every row.
         */
        protected BasePage(String pageNo, String pageSize
                , String sort
                , String dir
                , String suffix) {
            try {
                this.pageSize = Integer.parseInt(pageSize);
            } catch (Exception ex) {
                LogHelper.debug("Not found page size.");
            }
            if(this.pageSize > MAX_PAGE_SIZE){
                this.pageSize = MAX_PAGE_SIZE;
            }
            try {
                currentPage = Integer.parseInt(pageNo);
            } catch (Exception ex) {
                LogHelper.debug("Not found page no.");
            }
            
            // A blank suffix leaves it empty; a non-blank one is stored untrimmed.
            if(!StringUtils.trimToEmpty(suffix).isEmpty()){
                this.suffix = suffix;
            }
            
            sort = StringUtils.trimToEmpty(sort);
            dir = StringUtils.trimToEmpty(dir);

            if(!StringUtils.trimToEmpty(sort).isEmpty() 
                    && !StringUtils.trimToEmpty(dir).isEmpty()){
                // Lists are split only when both sort and dir contain a comma. Pairs are matched
                // by position and any pair failing checkSqlSymbol is dropped: sort "name,age" with
                // dir "asc,desc" gives " ORDER BY name asc, age desc". Lists of unequal length
                // give no ORDER BY, though sorts and dirs are still set.
                if (sort.contains(",") && dir.contains(",")) {
                    this.sorts = sort.split(",");
                    this.dirs = dir.split(",");

                    StringBuilder sb = new StringBuilder();
                    if(sorts.length == dirs.length){
                        for (int i = 0; i < sorts.length; i++) {
                            String subSort = StringUtils.trimToEmpty(sorts[i]);
                            String subDir = StringUtils.trimToEmpty(dirs[i]);
                            if(SqlUtils.checkSqlSymbol(subSort) 
                                    && SqlUtils.checkSqlSymbol(subDir)){
                                if (sb.length() > 0)
                                    sb.append(", ");
                                sb.append(subSort).append(" ").append(subDir);
                            }
                        }
                    }
                    if (sb.length() > 0)
                        order = " ORDER BY " + sb;
                } else {
                    if(SqlUtils.checkSqlSymbol(sort) 
                            && SqlUtils.checkSqlSymbol(dir)){
                        this.sorts = new String[] { sort };
                        this.dirs = new String[] { dir };
                        order = " ORDER BY " + sort + ' ' + dir;
                    }
                }
            }
        }

        /**
         * One-based index of the page's first row: page 3 with size 10 gives (3 - 1) * 10 + 1 =
         * 21, and page 0 or below falls back to 1.
         */
        public int getStartIndex() {
            int startIndex = (currentPage - 1) * pageSize + 1;
            if (startIndex < 1) {
                startIndex = 1;
            }
            return startIndex;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public String getOrder() {
            return order;
        }

        /**
         * Only the exact lowercase text asc gives ascending; any other direction that passes
         * checkSqlSymbol, ASC included, gives descending. With no sort given, the list is empty.
         */
        public List<Order> getHOrder(){
            List<Order> list = new ArrayList<Order>();
            // As for getOrder, sorts and directions are taken only in equal numbers.
            if(sorts!=null && sorts.length == dirs.length){
                for (int i = 0; i < sorts.length; i++) {
                    String subSort = StringUtils.trimToEmpty(sorts[i]);
                    String subDir = StringUtils.trimToEmpty(dirs[i]);
                    if(SqlUtils.checkSqlSymbol(subSort) 
                            && SqlUtils.checkSqlSymbol(subDir)){
                        if("asc".equals(subDir))
                            list.add(Order.asc(subSort));
                        else 
                            list.add(Order.desc(subSort));
                    }
                }
                return list;
            }else{
                return list;
            }
        }
        
        public int getPageSize() {
            return pageSize;
        }

        /**
         * An explicit suffix wins; without one the ORDER BY text is returned, and with neither an
         * empty string.
         */
        public String getSuffix() {
            if (suffix.isEmpty() && !order.isEmpty()) {
                return order;
            } else {
                return suffix;
            }
        }

        int currentPage = 1;
        private String order = "";
        int pageSize = Integer.MAX_VALUE / 2;
        private String suffix = "";
        /**
         * Raw split values kept for getHOrder, which trims and checks them again; null when no
         * usable sort pair was given.
         */
        private String[] sorts;
        private String[] dirs;

        /**
         * Supposing HTTP parameters for page number, size and order passed in.
         */
        public static final String PAGE_NO = "pageNo";

        public static final String PAGE_SIZE = "pageSize";

        public static final String SUFFIX_PARAM = "suffix";

        public static final String SORT_PARAM = "sort";

        /**
         * The sort direction is read from the parameter named order.
         */
        public static final String DIR_PARAM = "order";

        public static final int MAX_PAGE_SIZE = Integer.MAX_VALUE;
    }

    /**
     * Parses and answers exactly as BasePage does; only the parameter-name constants differ.
     */
    public static class EasyUIPage implements Page{
        protected EasyUIPage(String pageNo, String pageSize
                , String sort
                , String dir
                , String suffix) {
            try {
                this.pageSize = Integer.parseInt(pageSize);
            } catch (Exception ex) {
                LogHelper.debug("Not found page size.");
            }
            if(this.pageSize > MAX_PAGE_SIZE){
                this.pageSize = MAX_PAGE_SIZE;
            }
            try {
                currentPage = Integer.parseInt(pageNo);
            } catch (Exception ex) {
                LogHelper.debug("Not found page no.");
            }
            
            if(!StringUtils.trimToEmpty(suffix).isEmpty()){
                this.suffix = suffix;
            }
            
            sort = StringUtils.trimToEmpty(sort);
            dir = StringUtils.trimToEmpty(dir);

            if(!StringUtils.trimToEmpty(sort).isEmpty() 
                    && !StringUtils.trimToEmpty(dir).isEmpty()){
                if (sort.contains(",") && dir.contains(",")) {
                    this.sorts = sort.split(",");
                    this.dirs = dir.split(",");

                    StringBuilder sb = new StringBuilder();
                    if(sorts.length == dirs.length){
                        for (int i = 0; i < sorts.length; i++) {
                            String subSort = StringUtils.trimToEmpty(sorts[i]);
                            String subDir = StringUtils.trimToEmpty(dirs[i]);
                            if(SqlUtils.checkSqlSymbol(subSort) 
                                    && SqlUtils.checkSqlSymbol(subDir)){
                                if (sb.length() > 0)
                                    sb.append(", ");
                                sb.append(subSort).append(" ").append(subDir);
                            }
                        }
                    }
                    if (sb.length() > 0)
                        order = " ORDER BY " + sb;
                } else {
                    if(SqlUtils.checkSqlSymbol(sort) 
                            && SqlUtils.checkSqlSymbol(dir)){
                        this.sorts = new String[] { sort };
                        this.dirs = new String[] { dir };
                        order = " ORDER BY " + sort + ' ' + dir;
                    }
                }
            }
        }

        public int getStartIndex() {
            int startIndex = (currentPage - 1) * pageSize + 1;
            if (startIndex < 1) {
                startIndex = 1;
            }
            return startIndex;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public String getOrder() {
            return order;
        }
        
        public List<Order> getHOrder(){
            List<Order> list = new ArrayList<Order>();
            // As for getOrder, sorts and directions are taken only in equal numbers.
            if(sorts!=null && sorts.length == dirs.length){
                for (int i = 0; i < sorts.length; i++) {
                    String subSort = StringUtils.trimToEmpty(sorts[i]);
                    String subDir = StringUtils.trimToEmpty(dirs[i]);
                    if(SqlUtils.checkSqlSymbol(subSort) 
                            && SqlUtils.checkSqlSymbol(subDir)){
                        if("asc".equals(subDir))
                            list.add(Order.asc(subSort));
                        else 
                            list.add(Order.desc(subSort));
                    }
                }
                return list;
            }else{
                return list;
            }
        }
        
        public int getPageSize() {
            return pageSize;
        }

        public String getSuffix() {
            if (suffix.isEmpty() && !order.isEmpty()) {
                return order;
            } else {
                return suffix;
            }
        }

        int currentPage = 1;
        private String order = "";
        int pageSize = Integer.MAX_VALUE / 2;
        private String suffix = "";
        private String[] sorts;
        private String[] dirs;
        
        /**
         * Supposing HTTP parameters for page number, size and order passed in.
         */
        public static final String PAGE_NO = "page";

        public static final String PAGE_SIZE = "rows";

        public static final String SUFFIX_PARAM = "q.s";

        public static final String SORT_PARAM = "sort";

        public static final String DIR_PARAM = "order";

        public static final int MAX_PAGE_SIZE = Integer.MAX_VALUE;
    }
    
    /**
     * Replies as text/plain in UTF-8, whatever encoding the constructor was given.
     */
    public void write(String result) throws IOException {
        write(result, DEFAULT_CHARSET);
    }

    public void write(String result, String charset) throws IOException {
        writeResponse(response, result, charset);
    }

    /**
     * Replies as text/html in UTF-8.
     */
    public void writeForm(String result) throws IOException {
        writeForm(result, DEFAULT_CHARSET);
    }

    public void writeForm(String result, String charset) throws IOException {
        // writeFormResponse escapes the HTML itself.
        writeFormResponse(response, result, charset);
    }

    /**
     * Goes through writeResponse, so the content type sent is text/plain.
     */
    public void writeJson(String result) throws IOException {
        writeJson(result, DEFAULT_CHARSET);
    }

    public void writeJson(String result, String charset) throws IOException {
        writeResponse(response, result, charset);
    }

    public void writeJson(Result result) throws IOException {
        writeJson(result, DEFAULT_CHARSET);
    }

    /**
     * A null Result is replaced by Result.getResult(), and the reply body is that object's
     * toString text.
     */
    public void writeJson(Result result, String charset) throws IOException {
        if (result == null) {
            result = Result.getResult();
        }
        writeResponse(response, result.toString(), charset);
    }

    public void writeJsonP(String result) throws IOException {
        writeJsonP(result, DEFAULT_CHARSET);
    }

    /**
     * Wraps result in the callback named by the jsonpCallback parameter when one is given and
     * valid.
     */
    public void writeJsonP(String result, String charset) throws IOException {
        writeJsonPResponse(request, response, result, charset);
    }

    /**
     * Same, but reads the callback name from the parameter named by jsonpKey.
     */
    public void writeJsonP(String jsonpKey, String result, String charset) throws IOException {
        writeJsonPResponse(request, response, jsonpKey, result, charset);
    }

    public void writeJsonP(Result result) throws IOException {
        writeJsonP(result, DEFAULT_CHARSET);
    }

    public void writeJsonP(Result result, String charset) throws IOException {
        if (result == null) {
            result = Result.getResult();
        }
        writeJsonPResponse(request, response, result.toString(), charset);
    }

    public void writeJsonP(String jsonpKey, Result result, String charset) throws IOException {
        if (result == null) {
            result = Result.getResult();
        }
        writeJsonPResponse(request, response, jsonpKey, result.toString(), charset);
    }

    public void toCriteriaLike(Criteria criteria, Object obj) {
        Map<String, Method> methodMap = new HashMap<String, Method>();
        // getDeclaredFields and getDeclaredMethods see only this class, so inherited fields and
        // getters are skipped.
        Field[] fields = obj.getClass().getDeclaredFields();
        
        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if(method.getName().startsWith("get")){
                methodMap.put(method.getName(), method);
            }
        }

        for (int i = 0; i < fields.length; i++) {
            
            try {
                Column column = fields[i].getAnnotation(Column.class);
                if(column == null)
                    continue;
                
                String fieldName = fields[i].getName();
                Class<?> fieldTypeClass = fields[i].getType();

                String getMethodName = "get" + StringUtils.capitalize(fieldName);
                
                Method getMethod = methodMap.get(getMethodName);
                if(getMethod == null)
                    continue;
                // Reflection errors are logged per field and the loop goes on with the next field.
                Object value = getMethod.invoke(obj);

                if (value == null) {
                    continue;
                }
                
                // For Hibernate operator.
                if (BigDecimal.class.equals(fieldTypeClass)) {
                    criteria.add(Restrictions.like(fieldName, "%" + value + "%"));
                } else if (Timestamp.class.equals(fieldTypeClass)){
                    
                }else if (String.class.equals(fieldTypeClass)) {
                    criteria.add(Restrictions.like(fieldName, "%" + value + "%"));
                }
                
            } catch (IllegalArgumentException e) {
                LogHelper.error(e);
            } catch (IllegalAccessException e) {
                LogHelper.error(e);
            } catch (InvocationTargetException e) {
                LogHelper.error(e);
            }
        }
    }


    public static void writeResponse(HttpServletResponse res, String result) throws IOException {
        writeResponse(res, result, DEFAULT_CHARSET);
    }

    /**
     * Content type and encoding are set before getWriter, because the writer's charset is fixed
     * once it has been obtained.
     */
    public static void writeResponse(HttpServletResponse res, String result, String charset) throws IOException {
        res.setContentType("text/plain;charset=" + charset);
        res.setCharacterEncoding(charset);

        res.getWriter().write(result);
    }

    public static void writeFormResponse(HttpServletResponse res, String result) throws IOException {
        writeFormResponse(res, result, DEFAULT_CHARSET);
    }

    public static void writeFormResponse(HttpServletResponse res, String result, String charset)
            throws IOException {
        // Escapes with HTML 4 entities, so "<b>" is sent as "&lt;b&gt;" and shows as text.
        result = StringEscapeUtils.escapeHtml4(result);

        res.setContentType("text/html;charset=" + charset);
        res.setCharacterEncoding(charset);

        res.getWriter().write(result);
    }

    public static void writeJsonResponse(HttpServletResponse res, String result) throws IOException {
        writeJsonResponse(res, result, DEFAULT_CHARSET);
    }

    /**
     * Same as writeResponse, but with an application/json content type.
     */
    public static void writeJsonResponse(HttpServletResponse res, String result, String charset)
            throws IOException {
        res.setContentType("application/json;charset=" + charset);
        res.setCharacterEncoding(charset);

        res.getWriter().write(result);
    }

    /**
     * Writes result unwrapped, since no request is given to read a callback name from.
     */
    public static void writeJsonPResponse(HttpServletResponse res, String result) throws IOException {
        writeResponse(res, result, DEFAULT_CHARSET);
    }

    public static void writeJsonPResponse(HttpServletRequest req, HttpServletResponse res,
            String result) throws IOException {
        writeJsonPResponse(req, res, result, DEFAULT_CHARSET);
    }

    public static void writeJsonPResponse(HttpServletRequest req, HttpServletResponse res,
            String result, String charset) throws IOException {
        // The callback name is read from the jsonpCallback parameter by default.
        writeJsonPResponse(req, res, "jsonpCallback", result, charset);
    }

    public static void writeJsonPResponse(HttpServletRequest req, HttpServletResponse res,
            String jsonpKey, String result, String charset) throws IOException {
        String jsonpCallback = req.getParameter(jsonpKey);

        if (!StringUtils.isEmpty(jsonpCallback)) {
            if (isCallbackName(jsonpCallback)) {
                result = "/**/" + jsonpCallback + "(" + result + ")";
            } else {
                LogHelper.debug("Invalid jsonp callback name.");
            }
        }

        writeResponse(res, result, charset);
    }

    /**
     * Accepts one or more dot-separated segments, each starting with a letter, underscore or
     * dollar sign and followed by those or digits. "app.cb_1" passes; "1cb", "a..b", ".a", "a."
     * and "a-b" fail.
     */
    private static boolean isCallbackName(String name) {
        boolean segmentStart = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '.') {
                if (segmentStart) {
                    return false;
                }
                segmentStart = true;
                continue;
            }
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '$';
            boolean digit = c >= '0' && c <= '9';
            // Digits are allowed anywhere in a segment except its first character.
            if (!letter && !(digit && !segmentStart)) {
                return false;
            }
            segmentStart = false;
        }
        // Rejects a name ending in a dot, and gives false for an empty name.
        return !segmentStart;
    }
    
}
