/*
 * Closes resources and turns their checked close failures into either a log entry or an unchecked
 * exception. Each public close overload forwards to the protected helper for its type with the
 * flag false, so failures are logged through the given logger or, when none is given, through
 * LogHelper. Each closeWithRuntime overload passes true and null, so failures are rethrown wrapped
 * in RuntimeException instead. A null resource is skipped in every helper, so callers can close in
 * a finally block without null checks. Only the checked exception of each close is caught, and
 * unchecked exceptions from close propagate.
 */
package tw.dorvoza.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;

import tw.dorvoza.helper.LogHelper;

/**
 * 全域關閉物件工具類別
 * 
 * 
 */
public class CloseUtils {
	
    /**
     * 關閉
     * 
     * @param clo
     *            Closeable
     */
    public static void close(Closeable clo) {
        // A null logger here means a failed close is reported through LogHelper rather than
        // through a caller's logger.
        close(clo, false, null);
    }

    /**
     * 關閉
     * 
     * @param clo
     *            Closeable
     * @param logger
     *            Logger
     */
    public static void close(Closeable clo, Logger logger) {
        // A failure is logged at error level on this logger as the exception's toString, so no
        // stack trace is passed to it.
        close(clo, false, logger);
    }

    /**
     * 關閉
     * 
     * @param con
     *            Connection
     */
    public static void close(Connection con) {
        // Connection is not a Closeable, so it needs its own helper, which catches SQLException
        // instead of IOException.
        close(con, false, null);
    }

    /**
     * 關閉
     * 
     * @param con
     *            Connection
     * @param logger
     *            Logger
     */
    public static void close(Connection con, Logger logger) {
        close(con, false, logger);
    }

    /**
     * 關閉
     * 
     * @param is
     *            InputStream
     */
    public static void close(InputStream is) {
        // InputStream is a Closeable, so this overload behaves the same as close(Closeable) and
        // only selects the stream-typed helper.
        close(is, false, null);
    }

    /**
     * 關閉
     * 
     * @param is
     *            InputStream
     * @param logger
     *            Logger
     */
    public static void close(InputStream is, Logger logger) {
        close(is, false, logger);
    }

    /**
     * 關閉
     * 
     * @param os
     *            OutputStream
     */
    public static void close(OutputStream os) {
        close(os, false, null);
    }

    /**
     * 關閉
     * 
     * @param os
     *            OutputStream
     * @param logger
     *            Logger
     */
    public static void close(OutputStream os, Logger logger) {
        close(os, false, logger);
    }

    /**
     * 關閉
     * 
     * @param rd
     *            Reader
     */
    public static void close(Reader rd) {
        close(rd, false, null);
    }

    /**
     * 關閉
     * 
     * @param rd
     *            Reader
     * @param logger
     *            Logger
     */
    public static void close(Reader rd, Logger logger) {
        close(rd, false, logger);
    }

    /**
     * 關閉
     * 
     * @param rs
     *            ResultSet
     */
    public static void close(ResultSet rs) {
        // As with the Connection overload, a ResultSet failure arrives as SQLException and is
        // logged, not thrown.
        close(rs, false, null);
    }

    /**
     * 關閉
     * 
     * @param rs
     *            ResultSet
     * @param logger
     *            Logger
     */
    public static void close(ResultSet rs, Logger logger) {
        close(rs, false, logger);
    }

    /**
     * 關閉
     * 
     * @param stmt
     *            Statement
     */
    public static void close(Statement stmt) {
        close(stmt, false, null);
    }

    /**
     * 關閉
     * 
     * @param stmt
     *            Statement
     * @param logger
     *            Logger
     */
    public static void close(Statement stmt, Logger logger) {
        close(stmt, false, logger);
    }

    /**
     * 關閉
     * 
     * @param wt
     *            Writer
     */
    public static void close(Writer wt) {
        close(wt, false, null);
    }

    /**
     * 關閉
     * 
     * @param wt
     *            Writer
     * @param logger
     *            Logger
     */
    public static void close(Writer wt, Logger logger) {
        close(wt, false, logger);
    }

    /**
     * 關閉
     * 
     * @param clo
     *            Closeable
     */
    public static void closeWithRuntime(Closeable clo) {
        // Passes true, so an IOException from close is rethrown as a RuntimeException with it as
        // the cause; the null logger is never consulted on this path.
        close(clo, true, null);
    }

    /**
     * 關閉
     * 
     * @param con
     *            Connection
     */
    public static void closeWithRuntime(Connection con) {
        // An SQLException from closing the connection becomes the cause of a thrown
        // RuntimeException, while a null connection still does nothing.
        close(con, true, null);
    }

    /**
     * 關閉
     * 
     * @param is
     *            InputStream
     */
    public static void closeWithRuntime(InputStream is) {
        close(is, true, null);
    }

    /**
     * 關閉
     * 
     * @param os
     *            OutputStream
     */
    public static void closeWithRuntime(OutputStream os) {
        close(os, true, null);
    }

    /**
     * 關閉
     * 
     * @param rd
     *            Reader
     */
    public static void closeWithRuntime(Reader rd) {
        close(rd, true, null);
    }

    /**
     * 關閉
     * 
     * @param rs
     *            ResultSet
     */
    public static void closeWithRuntime(ResultSet rs) {
        close(rs, true, null);
    }

    /**
     * 關閉
     * 
     * @param stmt
     *            Statement
     */
    public static void closeWithRuntime(Statement stmt) {
        close(stmt, true, null);
    }

    /**
     * 關閉
     * 
     * @param wt
     *            Writer
     */
    public static void closeWithRuntime(Writer wt) {
        // Same rethrow behaviour for a Writer; the wrapped IOException is kept as the cause.
        close(wt, true, null);
    }

    /**
     * Shared body of the Closeable overloads: null check, close, then on IOException either wrap
     * and throw or log and return normally. For example, close(stream, false, null) whose close
     * throws IOException ends in LogHelper.error(e) and returns without an exception.
     */
    protected static void close(Closeable clo, boolean withRunTimeException, Logger logger) {
        try {
            if (clo != null) {
                clo.close();
            }
        } catch (IOException e) {
            if (withRunTimeException) {
                // Wrapping keeps the original exception as the cause, so callers can unwrap it.
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    /**
     * Same pattern for JDBC: only SQLException is handled, and a RuntimeException thrown by
     * con.close() escapes in either mode.
     */
    protected static void close(Connection con, boolean withRunTimeException, Logger logger) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    protected static void close(InputStream is, boolean withRunTimeException, Logger logger) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    protected static void close(OutputStream os, boolean withRunTimeException, Logger logger) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    protected static void close(Reader rd, boolean withRunTimeException, Logger logger) {
        try {
            if (rd != null) {
                rd.close();
            }
        } catch (IOException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    protected static void close(ResultSet rs, boolean withRunTimeException, Logger logger) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    protected static void close(Statement stmt, boolean withRunTimeException, Logger logger) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    /**
     * Writer.close flushes before closing, so a write failure at that point surfaces here as an
     * IOException and is handled like any other close failure.
     */
    protected static void close(Writer wt, boolean withRunTimeException, Logger logger) {
        try {
            if (wt != null) {
                wt.close();
            }
        } catch (IOException e) {
            if (withRunTimeException) {
                throw new RuntimeException(e);
            } else {
                logException(e, logger);
            }
        }
    }

    /**
     * Reports a swallowed close failure. With a logger it writes e.toString() at error level,
     * which holds the exception class and message but no stack trace; without one it hands the
     * exception itself to LogHelper.error.
     */
    protected static void logException(Exception e, Logger logger) {
        if (logger != null) {
            logger.error(e.toString());
        } else {
        	LogHelper.error(e);
        }
    }
}
