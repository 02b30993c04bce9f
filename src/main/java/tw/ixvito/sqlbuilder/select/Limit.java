/*
 * Paged select. The constructor picks a Limiter for the Context's database type, lets it read the
 * current SQL and take the total row count, then keeps the Context the limiter returns for the
 * requested page. pageList runs that Context's SQL, collects the rows into a PageList with the
 * total, page size and current page, and closes the DB source in every case. The other methods
 * forward to the limited Context.
 */
package tw.ixvito.sqlbuilder.select;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.jalvelio.reindeer.web.Page;
import tw.jalvelio.reindeer.web.PageList;
import tw.ixvito.db.DBFactory;
import tw.ixvito.exception.TWException;
import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.util.CloseUtils;

public class Limit implements TerminalExpression {
    private final Context context;
    /**
     * Row count of the whole unpaged query, set once during construction; it stays -1 if the
     * limiter reports -1.
     */
    int totalCount = -1;
    private Page page;

    public Limit(final Context context, Page page) {
        // After this, page is never null; pageList relies on that for the page size and current
        // page.
        if (page == null) {
            page = new SelectPage(1, 100);
        }
        this.context = limit(context, page.getStartIndex(), page.getPageSize());
        this.page = page;
    }

    public <E> List<E> list(RowMapper<E> rowMapper) throws SQLException {
        return context.list(rowMapper);
    }

    public <E> List<E> list(Class<E> clazz) {
        return context.list(clazz);
    }

    /**
     * Rows are numbered from 0 for the mapper. An SQLException is logged and thrown.
     */
    public <E> PageList<E> pageList(RowMapper<E> rowMapper) throws SQLException {
        // The PageList receives the total of the whole query, while only this page's rows are
        // added to it.
        PageList<E> result = new PageList<E>(totalCount, page.getPageSize(), page.getCurrentPage());
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            String sql = context.toSql();
            DBFactory.printSQL(sql, context.toValues().toArray(), Limit.class);
            statement = context.prepareStatement(sql);

            resultSet = statement.executeQuery();
            int rowNum = 0;
            while (resultSet.next()) {
                E obj = rowMapper.convert(resultSet, rowNum++);
                result.add(obj);
            }
        } catch (SQLException e) {
            LogHelper.error(e);
            throw e;
        } finally {
            CloseUtils.close(resultSet);
            CloseUtils.close(statement);
            context.closeSource();
        }
        return result;
    }

    /**
     * Maps each row onto a new instance of clazz. Column labels are read once, and for each label
     * that Context.toMethods placed in the map, Context.executeMethod sets the value; labels with
     * no entry are skipped. Unlike the RowMapper overload, an SQLException here is wrapped in
     * TWException.
     */
    public <E> PageList<E> pageList(Class<E> clazz) {
        PageList<E> result = new PageList<E>(totalCount, page.getPageSize(), page.getCurrentPage());
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            String sql = context.toSql();
            DBFactory.printSQL(sql, context.toValues().toArray(), Limit.class);
            statement = context.prepareStatement(sql);

            resultSet = statement.executeQuery();
            Map<String, Method> methodMap = new HashMap<String, Method>();
            Context.toMethods(clazz, methodMap);
            ResultSetMetaData rsmd = resultSet.getMetaData();
            // JDBC columns are numbered from 1, hence i + 1.
            String[] fields = new String[rsmd.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = rsmd.getColumnLabel(i + 1);
            }
            while (resultSet.next()) {
                // newInstance needs an accessible no-argument constructor. Any reflection, parse
                // or SQL failure is logged and thrown as TWException, as Context.list does.
                E obj = clazz.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    Method method = methodMap.get(fields[i]);
                    if (method != null) {
                        Context.executeMethod(fields[i], method, obj, resultSet);
                    }
                }
                result.add(obj);
            }
        } catch (InstantiationException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } catch (IllegalAccessException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } catch (IllegalArgumentException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } catch (InvocationTargetException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } catch (ParseException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } catch (SQLException e) {
            LogHelper.error(e);
            throw new TWException(e);
        } finally {
            CloseUtils.close(resultSet);
            CloseUtils.close(statement);
            context.closeSource();
        }
        return result;
    }

    public <E> E single(RowMapper<E> rowMapper) throws SQLException {
        return context.single(rowMapper);
    }

    public <E> E single(Class<E> clazz) {
        return context.single(clazz);
    }

    public String toSql() {
        return context.toSql();
    }

    public List<Object> toValues() {
        return context.toValues();
    }

    /**
     * Called only from the constructor. It picks the limiter for the source type, lets init read
     * the SQL and values, and returns the Context the limiter builds for start and size.
     */
    private Context limit(Context context, int start, int size) {
        // start = 1 means get 1st record
        if (context.getDBSource() == null) {
            context.setCloseSource(DBFactory.getDbSource());
        }
        Limiter limit = new LimiterFactory().create(context.getDBSource());
        limit.init(context);

        // Field initialisers run before the constructor body, so totalCount is still -1 here and
        // the count always runs.
        if (totalCount == -1) {
            try {
                totalCount = limit.total();
            } catch (RuntimeException e) {
                // No page follows to close a source set above.
                context.closeSource();
                throw e;
            }
        }
        // The limiter may return the same Context with clauses appended, or a different one;
        // pageList runs whichever it returns.
        return limit.limit(start, size);
    }

}
