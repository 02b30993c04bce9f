/*
 * Adapts the JDBC database base class to SQL Server: it reports the SQLSERVER type, defaults the
 * schema to dbo, joins strings with +, and runs diagnostic queries over the plan-cache statistics
 * in sys.dm_exec_query_stats. Each diagnostic method builds T-SQL in a StringBuilder and passes
 * it, with its parameter array, to SqlFactory.NSQL.list. An anonymous RowMapper turns each row
 * into a fresh bean filled by toBean. The three nested bean classes carry @Column names equal to
 * the query's column aliases. dbccShrinkLogfile changes database settings and runs directly on the
 * source's connection rather than through SqlFactory.
 */
package tw.ixvito.db.core;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.Column;

import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.SqlFactory;
import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.RowMapper;
import tw.dorvoza.util.CloseUtils;

/**
 * sqlserver数据库
 */
public class SqlServerDatabase extends AbstractJdbcDatabase {
  /**
   * Returned by getDbType for every instance, whatever source it was built with.
   */
  private final static SupportedDBTypes DB_TYPE = SupportedDBTypes.SQLSERVER;

  /**
   * Stores the source that getSchema and dbccShrinkLogfile read; nothing here checks it.
   */
  public SqlServerDatabase(final DBSource source) {
    this.setDbSource(source);
  }

  @Override
  public SupportedDBTypes getDbType() {
    return DB_TYPE;
  }

  /**
   * 获取当前数据源的schema，为空时默认dbo
   *
   * @return schema
   */
  @Override
  public String getSchema() {
    // Blank covers null, empty and whitespace-only, so a configured schema of "  " also becomes
    // dbo.
    String schema = this.getDbSource().getSchema();
    if (StringUtils.isBlank(schema)) {
      schema = "dbo";
    }
    return schema;
  }

  /**
   * 拼接字段
   *
   * SQLSERVER 用“+”表示字串连接运算符
   */
  @Override
  public String getConcatSql(String... values) {
    // Each value is followed by " + ", and the regex then strips the single trailing separator
    // anchored at the end: ("a","b","c") gives "a + b + c + " and then "a + b + c"; no values give
    // "". Values are inserted as-is, so callers pass column names or already-quoted literals.
    StringBuffer returnString = new StringBuffer();
    for (String value : values) {
      returnString.append(value).append(" + ");
    }
    return returnString.toString().replaceFirst(" \\+ $", "");
  }

  /**
   * Switches the database to SIMPLE recovery, shrinks its log file, then returns it to FULL
   * recovery, all as one newline-separated batch run by a single execute. The log's logical file
   * name is taken to be the database name plus "_log", so a log named otherwise makes SHRINKFILE
   * fail. Any SQLException is rethrown as TWException.
   */
  public void dbccShrinkLogfile(String dbName) {
    // Closing brackets are doubled for the [ ] identifiers and single quotes for the N'' literal,
    // so a]b becomes [a]]b] and o'x becomes N'o''x_log'; each escaped copy is used only in the
    // context it was escaped for.
    String quotedName = StringUtils.replace(dbName, "]", "]]");
    String literalName = StringUtils.replace(dbName, "'", "''");
    StringBuilder sb = new StringBuilder();
    // The SIMPLE switch comes before the shrink and FULL is restored after it, so reordering these
    // lines either shrinks under FULL recovery or leaves the database in SIMPLE. Each recovery
    // change is issued in both the WITH NO_WAIT form and the plain form.
    sb.append("ALTER DATABASE [" + quotedName + "] SET RECOVERY SIMPLE WITH NO_WAIT");
    sb.append("\n");
    sb.append("ALTER DATABASE [" + quotedName + "] SET RECOVERY SIMPLE");
    sb.append("\n");
    // The target size 1 is in megabytes; with TRUNCATEONLY only free space at the end of the file
    // is released.
    sb.append("DBCC SHRINKFILE (N'" + literalName + "_log' , 1, TRUNCATEONLY)");
    sb.append("\n");
    sb.append("ALTER DATABASE [" + quotedName + "] SET RECOVERY FULL WITH NO_WAIT");
    sb.append("\n");
    sb.append("ALTER DATABASE [" + quotedName + "] SET RECOVERY FULL");
    sb.append("\n");
    PreparedStatement statement = null;
    try {
      statement = this.getDbSource().getConnection().prepareStatement(sb.toString());
      statement.execute();
    } catch (SQLException e) {
      throw new TWException(e);
    } finally {
      // The connection stays with the source, as for the queries below, until close().
      CloseUtils.close(statement);
    }
  }

  /**
   * 显示执行时间最长的前N条sql及其详细信息
   */
  public List<ExecSqlDetail> seoExecLongestSql(long topn) {
    // Null reaches baseExecLongestSql as a blank filter, so the default exclusion of statements
    // containing fetch applies.
    return this.baseExecLongestSql(topn, null);
  }

  /**
   * 显示执行时间最长的前N条sql及其详细信息
   */
  public List<ExecSqlDetail> seoExecLongestSql(long topn, String likeStr) {
    // likeStr is a LIKE pattern bound as a parameter, so the caller supplies its own wildcards,
    // e.g. "%orders%"; a blank value falls back to the default filter.
    return this.baseExecLongestSql(topn, likeStr);
  }

  /**
   * Lists the topn cached statements ordered by average elapsed time, with their query plans,
   * optionally filtered on statement text. topn is concatenated into TOP as a long, so 0 yields an
   * empty list.
   */
  private List<ExecSqlDetail> baseExecLongestSql(long topn, String likeStr) {
    Object[] params;
    // params is filled before likeStr is overwritten, because the else branch must capture the
    // caller's pattern before the variable becomes the SQL fragment "like ?". The blank branch has
    // no placeholder, so params stays empty and the count of ? matches the count of values.
    if (StringUtils.isBlank(likeStr)) {
      likeStr = "not like '%fetch%'";
      params = new Object[]{};
    } else {
      params = new Object[]{likeStr};
      likeStr = "like ?";
    }

    StringBuilder sb = new StringBuilder("SELECT top " + topn + " ");
    // The view's times are in microseconds, and /1000 turns them into milliseconds with integer
    // truncation: total_elapsed_time 5,000,000 over execution_count 10 gives 500000/1000 = 500 ms.
    // Each N'...' alias repeats an @Column name on ExecSqlDetail, so rename both together.
    sb.append("(total_elapsed_time / execution_count)/1000 N'NM_AVERAGE' ");
    sb.append(",total_elapsed_time/1000 N'NM_TOTAL_COST' ");
    sb.append(",total_worker_time/1000 N'NM_TOTAL_CPU_TIME'  ");
    sb.append(",total_physical_reads N'NM_PHY_READ_COUNT' ");
    sb.append(",total_logical_reads/execution_count N'NM_LOGIC_READ_EACH_TIME' ");
    sb.append(",total_logical_reads N'NM_LOGIC_READ_TOTAL_COUNT' ");
    sb.append(",total_logical_writes N'NM_LOGIC_WRITE_TOTAL_COUNT'  ");
    sb.append(",execution_count N'NM_EXEC_COUNT' ");
    sb.append(",creation_time N'DT_COMPILE' ");
    sb.append(",last_execution_time N'DT_LAST_EXEC' ");
    // Offsets are byte positions in the Unicode batch text. /2 converts them to characters and +1
    // makes them 1-based, while an end offset of -1 means end of batch and is replaced by
    // DATALENGTH. Start 20 and end 60 give SUBSTRING(text, 11, 21).
    sb.append(",SUBSTRING(st.text,(qs.statement_start_offset/2) + 1,((CASE statement_end_offset WHEN -1 THEN DATALENGTH(st.text) ELSE qs.statement_end_offset END - qs.statement_start_offset)/2 ) + 1 ) N'ST_EXEC_SQL' ");
    sb.append(",qp.query_plan N'ST_QUERY_PLAN' ");
    sb.append("FROM sys.dm_exec_query_stats AS qs ");
    //st:执行sql详细信息；qp：执行计划详细信息
    sb.append("CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) st ");
    sb.append("CROSS APPLY sys.dm_exec_query_plan(qs.plan_handle) qp ");
    // The WHERE clause repeats the whole SUBSTRING expression because an alias defined in the
    // SELECT list cannot be referenced in WHERE.
    sb.append("WHERE SUBSTRING(st.text,(qs.statement_start_offset/2) + 1,((CASE statement_end_offset WHEN -1 THEN DATALENGTH(st.text) ELSE qs.statement_end_offset END - qs.statement_start_offset)/2) + 1) "
        + likeStr + " ");
    // Ordering uses the untruncated average, so rows that tie at whole milliseconds keep their
    // finer order.
    sb.append("ORDER BY  total_elapsed_time / execution_count DESC");

    // Each row gets its own new bean, filled by toBean from the current ResultSet row; rowNum is
    // not used.
    List<ExecSqlDetail> list = SqlFactory.NSQL.list(this, sb.toString(), params,
        new RowMapper<ExecSqlDetail>() {
          @Override
          public ExecSqlDetail convert(ResultSet resultSet, int rowNum) throws SQLException {
            ExecSqlDetail detail = new ExecSqlDetail();
            toBean(resultSet, detail);
            return detail;
          }
        });
    return list;
  }

  /**
   * Row bean for the elapsed-time queries. baseExecSlowestSql selects no ST_QUERY_PLAN column, so
   * only baseExecLongestSql supplies the query plan.
   */
  public static class ExecSqlDetail {
    //平均时间
    @Column(name = "NM_AVERAGE")
    private long nmAverage;
    //总花费时间
    @Column(name = "NM_TOTAL_COST")
    private long nmTotalCost;
    //所用的CPU总时间
    @Column(name = "NM_TOTAL_CPU_TIME")
    private long nmTotalCpuTime;
    //物理读取总次数
    @Column(name = "NM_PHY_READ_COUNT")
    private long nmPhyReadCount;
    //每次逻辑读次数
    @Column(name = "NM_LOGIC_READ_EACH_TIME")
    private long nmLogicReadEachNum;
    //逻辑读取总次数
    @Column(name = "NM_LOGIC_READ_TOTAL_COUNT")
    private long nmLogicReadTotalCount;
    //逻辑写入总次数
    @Column(name = "NM_LOGIC_WRITE_TOTAL_COUNT")
    private long nmLogicWriteTotalCount;
    //执行次数
    @Column(name = "NM_EXEC_COUNT")
    private long nmExecCount;
    //语句编译时间
    @Column(name = "DT_COMPILE")
    private Timestamp dtCompile;
    //上次执行时间
    @Column(name = "DT_LAST_EXEC")
    private Timestamp dtLastExec;
    //执行语句
    @Column(name = "ST_EXEC_SQL")
    private String stExecSql;
    //查询计划
    @Column(name = "ST_QUERY_PLAN")
    private String stQueryPlan;

    public long getNmAverage() {
      return nmAverage;
    }

    public void setNmAverage(long nmAverage) {
      this.nmAverage = nmAverage;
    }

    public long getNmTotalCost() {
      return nmTotalCost;
    }

    public void setNmTotalCost(long nmTotalCost) {
      this.nmTotalCost = nmTotalCost;
    }

    public long getNmTotalCpuTime() {
      return nmTotalCpuTime;
    }

    public void setNmTotalCpuTime(long nmTotalCpuTime) {
      this.nmTotalCpuTime = nmTotalCpuTime;
    }

    public long getNmPhyReadCount() {
      return nmPhyReadCount;
    }

    public void setNmPhyReadCount(long nmPhyReadCount) {
      this.nmPhyReadCount = nmPhyReadCount;
    }

    public long getNmLogicReadEachNum() {
      return nmLogicReadEachNum;
    }

    public void setNmLogicReadEachNum(long nmLogicReadEachNum) {
      this.nmLogicReadEachNum = nmLogicReadEachNum;
    }

    public long getNmLogicReadTotalCount() {
      return nmLogicReadTotalCount;
    }

    public void setNmLogicReadTotalCount(long nmLogicReadTotalCount) {
      this.nmLogicReadTotalCount = nmLogicReadTotalCount;
    }

    public long getNmLogicWriteTotalCount() {
      return nmLogicWriteTotalCount;
    }

    public void setNmLogicWriteTotalCount(long nmLogicWriteTotalCount) {
      this.nmLogicWriteTotalCount = nmLogicWriteTotalCount;
    }

    public long getNmExecCount() {
      return nmExecCount;
    }

    public void setNmExecCount(long nmExecCount) {
      this.nmExecCount = nmExecCount;
    }

    public Timestamp getDtCompile() {
      return dtCompile;
    }

    public void setDtCompile(Timestamp dtCompile) {
      this.dtCompile = dtCompile;
    }

    public Timestamp getDtLastExec() {
      return dtLastExec;
    }

    public void setDtLastExec(Timestamp dtLastExec) {
      this.dtLastExec = dtLastExec;
    }

    public String getStExecSql() {
      return stExecSql;
    }

    public void setStExecSql(String stExecSql) {
      this.stExecSql = stExecSql;
    }

    public String getStQueryPlan() {
      return stQueryPlan;
    }

    public void setStQueryPlan(String stQueryPlan) {
      this.stQueryPlan = stQueryPlan;
    }

    @Override
    public String toString() {
      // Writes a leading newline and then one labelled line per field; null timestamps or strings
      // print as "null".
      StringBuilder sb = new StringBuilder("\n");
      sb.append("平均时间ms：                  " + nmAverage + "\n");
      sb.append("总花费时间ms：              " + nmTotalCost + "\n");
      sb.append("所用的CPU总时间ms：" + nmTotalCpuTime + "\n");
      sb.append("物理读取总次数：             " + nmPhyReadCount + "\n");
      sb.append("每次逻辑读次数：             " + nmLogicReadEachNum + "\n");
      sb.append("逻辑读取总次数：             " + nmLogicReadTotalCount + "\n");
      sb.append("逻辑写入总次数：             " + nmLogicWriteTotalCount + "\n");
      sb.append("执行次数：                         " + nmExecCount + "\n");
      sb.append("语句编译时间：                 " + dtCompile + "\n");
      sb.append("上次执行时间：                 " + dtLastExec + "\n");
      sb.append("执行语句：                         " + stExecSql + "\n");
      sb.append("查询计划：                         " + stQueryPlan + "\n");

      return sb.toString();
    }
  }

  /**
   * 按执行计划合并统计，返回CPU总耗时最高的前N个执行计划对应的语句
   */
  public List<ExecSqlMostConsummer> seoMostConsumingSql(long topn) {
    // A CTE groups the cache by plan_handle, summing CPU time and execution counts and counting
    // statement rows per plan. It keeps the topn plans by summed CPU, and the outer query fetches
    // the whole batch text for each plan. NM_CONSUMMER_TIME stays in the view's microseconds and
    // is not divided by 1000 as in the other queries.
    StringBuilder sb = new StringBuilder("with maco as (");
    sb.append("select top " + topn + " ");
    sb.append("plan_handle, ");
    sb.append("sum(total_worker_time) as total_worker_time, ");
    sb.append("sum(execution_count) as execution_count, ");
    sb.append("count(1) as sql_count ");

    sb.append("from sys.dm_exec_query_stats group by plan_handle ");
    // TOP and ORDER BY sit inside the CTE, so the cut keeps the plans with the highest summed CPU.
    sb.append("order by sum(total_worker_time) desc");
    sb.append(") ");

    sb.append("select t.text AS ST_EXEC_SQL, ");
    sb.append("a.total_worker_time AS NM_CONSUMMER_TIME, ");
    sb.append(" a.execution_count AS NM_EXEC_NUM, ");
    sb.append("a.sql_count AS NM_SQL_NUM ");
    sb.append("from maco a ");
    // dm_exec_sql_text accepts a plan_handle as well as a sql_handle, so the grouped handle is
    // passed directly; t.text is the full batch, not one statement.
    sb.append("cross apply sys.dm_exec_sql_text(plan_handle) t");

    List<ExecSqlMostConsummer> list = SqlFactory.NSQL.list(this, sb.toString(), new Object[]{},
        new RowMapper<ExecSqlMostConsummer>() {
          @Override
          public ExecSqlMostConsummer convert(ResultSet resultSet, int rowNum) throws SQLException {
            ExecSqlMostConsummer consummer = new ExecSqlMostConsummer();
            toBean(resultSet, consummer);
            return consummer;
          }
        });
    return list;
  }

  /**
   * Row bean for seoMostConsumingSql, one per plan_handle.
   */
  public static class ExecSqlMostConsummer {
    //执行的sql语句
    @Column(name = "ST_EXEC_SQL")
    private String stExecSql;
    //消耗时间
    @Column(name = "NM_CONSUMMER_TIME")
    private long nmConsummerTime;
    //执行次数
    @Column(name = "NM_EXEC_NUM")
    private long nmExecNum;
    //sql语句统计
    @Column(name = "NM_SQL_NUM")
    private long nmSqlNum;

    public String getStExecSql() {
      return stExecSql;
    }

    public void setStExecSql(String stExecSql) {
      this.stExecSql = stExecSql;
    }

    public long getNmConsummerTime() {
      return nmConsummerTime;
    }

    public void setNmConsummerTime(long nmConsummerTime) {
      this.nmConsummerTime = nmConsummerTime;
    }

    public long getNmExecNum() {
      return nmExecNum;
    }

    public void setNmExecNum(long nmExecNum) {
      this.nmExecNum = nmExecNum;
    }

    public long getNmSqlNum() {
      return nmSqlNum;
    }

    public void setNmSqlNum(long nmSqlNum) {
      this.nmSqlNum = nmSqlNum;
    }

    @Override
    public String toString() {
      // Same layout as ExecSqlDetail.toString: a leading newline, then one labelled line per
      // field.
      StringBuilder sb = new StringBuilder("\n");
      sb.append("执行的SQL语句：" + stExecSql + "\n");
      sb.append("消耗时间：              " + nmConsummerTime + "\n");
      sb.append("执行次数：              " + nmExecNum + "\n");
      sb.append("SQL语句统计：    " + nmSqlNum + "\n");

      return sb.toString();
    }
  }

  /**
   * 最耗费CPU的平均指令的前N条SQL语句(AvgCPUCN=ms)
   */
  public List<ExecSqlCpuDetail> seoMostConsumingAverageCpu(long topn) {
    // Ranks statements run more than once by average CPU per execution, in ms, so statements
    // executed only once never appear. WITH(nolock) reads the view without taking shared locks.
    StringBuilder sb = new StringBuilder("SELECT TOP " + topn + " ");
    sb.append("total_worker_time/1000 AS [NM_TOTAL_CPU_TIME], ");
    sb.append("execution_count [NM_EXEC_NUM], ");
    sb.append("qs.total_worker_time/qs.execution_count/1000 AS [NM_AVERAGE_CPU_TIME], ");
    sb.append("last_execution_time AS [DT_LAST_EXEC], ");
    sb.append("min_worker_time /1000 AS [NM_MIN_EXEC_TIME], ");
    sb.append("max_worker_time /1000 AS [NM_MAX_EXEC_TIME], ");
    // ST_USAGE_CPU_SQL cuts the single statement out of its batch with the same offset arithmetic
    // as baseExecLongestSql, while ST_EXEC_SQL carries the whole batch.
    sb.append("SUBSTRING(qt.text,qs.statement_start_offset/2+1, (CASE WHEN qs.statement_end_offset = -1 THEN DATALENGTH(qt.text) ELSE qs.statement_end_offset END -qs.statement_start_offset)/2 + 1) AS [ST_USAGE_CPU_SQL], ");
    sb.append("qt.text AS [ST_EXEC_SQL], ");
    sb.append("qt.dbid AS [ST_DB_ID], ");
    // Uses the name = expression alias form. dbid and objectid can be NULL for ad hoc batches,
    // which leaves the name columns NULL too.
    sb.append("ST_DB_NAME=db_name(qt.dbid), ");
    sb.append("qt.objectid AS [ST_OBJECT_ID], ");
    sb.append("object_name(qt.objectid,qt.dbid) ST_OBJECT_NAME ");
    sb.append("FROM sys.dm_exec_query_stats qs WITH(nolock) ");
    sb.append("CROSS apply sys.dm_exec_sql_text(qs.sql_handle) AS qt ");
    sb.append("WHERE  execution_count > 1 ");
    // The average is total/count/1000 in integer math: 3,000,000 microseconds over 4 runs gives
    // 750000/1000 = 750 ms.
    sb.append("ORDER BY (qs.total_worker_time/qs.execution_count/1000) DESC");

    List<ExecSqlCpuDetail> list = SqlFactory.NSQL.list(this, sb.toString(), new Object[]{},
        new RowMapper<ExecSqlCpuDetail>() {
          @Override
          public ExecSqlCpuDetail convert(ResultSet resultSet, int rowNum) throws SQLException {
            ExecSqlCpuDetail cpuDetail = new ExecSqlCpuDetail();
            toBean(resultSet, cpuDetail);
            return cpuDetail;
          }
        });
    return list;
  }

  /**
   * 最耗费CPU的指令的前N条sql语句（TotalCPUCn=ms）
   */
  public List<ExecSqlCpuDetail> seoMostConsumingCpu(long topn) {
    // Same columns and filter as seoMostConsumingAverageCpu, except that NM_MIN_EXEC_TIME is not
    // selected and rows rank by total CPU. A cheap statement run very often can therefore outrank
    // an expensive rare one.
    StringBuilder sb = new StringBuilder("SELECT TOP " + topn + " ");
    sb.append("total_worker_time/1000 AS [NM_TOTAL_CPU_TIME], ");
    sb.append("execution_count [NM_EXEC_NUM], ");
    sb.append("qs.total_worker_time/qs.execution_count/1000 AS [NM_AVERAGE_CPU_TIME], ");
    sb.append("last_execution_time AS [DT_LAST_EXEC], ");
    sb.append("max_worker_time /1000 AS [NM_MAX_EXEC_TIME], ");
    sb.append("SUBSTRING(qt.text,qs.statement_start_offset/2+1, (CASE WHEN qs.statement_end_offset = -1 THEN DATALENGTH(qt.text) ELSE qs.statement_end_offset END -qs.statement_start_offset)/2 + 1) AS [ST_USAGE_CPU_SQL], ");
    sb.append("qt.text AS [ST_EXEC_SQL], ");
    sb.append("qt.dbid AS [ST_DB_ID], ");
    sb.append("ST_DB_NAME=db_name(qt.dbid), ");
    sb.append("qt.objectid AS [ST_OBJECT_ID], ");
    sb.append("object_name(qt.objectid,qt.dbid) ST_OBJECT_NAME ");
    sb.append("FROM sys.dm_exec_query_stats qs WITH(nolock) ");
    sb.append("CROSS apply sys.dm_exec_sql_text(qs.sql_handle) AS qt ");
    sb.append("WHERE  execution_count > 1 ");
    sb.append("ORDER BY  total_worker_time DESC");

    List<ExecSqlCpuDetail> list = SqlFactory.NSQL.list(this, sb.toString(), new Object[]{},
        new RowMapper<ExecSqlCpuDetail>() {
          @Override
          public ExecSqlCpuDetail convert(ResultSet resultSet, int rowNum) throws SQLException {
            ExecSqlCpuDetail cpuDetail = new ExecSqlCpuDetail();
            toBean(resultSet, cpuDetail);
            return cpuDetail;
          }
        });
    return list;
  }

  /**
   * Row bean shared by both CPU queries; nmMinExecTime is supplied only by
   * seoMostConsumingAverageCpu. Database and object ids are held as strings although the view
   * returns numbers.
   */
  public static class ExecSqlCpuDetail {
    //总消耗CPU 时间(ms)
    @Column(name = "NM_TOTAL_CPU_TIME")
    private long nmTotalCpuTime;
    //运行次数
    @Column(name = "NM_EXEC_NUM")
    private long nmExecNum;
    //平均消耗CPU 时间(ms)
    @Column(name = "NM_AVERAGE_CPU_TIME")
    private long nmAverageCpuTime;
    //最后一次执行时间
    @Column(name = "DT_LAST_EXEC")
    private Timestamp dtLastExec;
    //最小执行时间(ms)
    @Column(name = "NM_MIN_EXEC_TIME")
    private long nmMinExecTime;
    //最大执行时间(ms)
    @Column(name = "NM_MAX_EXEC_TIME")
    private long nmMaxExecTime;
    //使用CPU的语法
    @Column(name = "ST_USAGE_CPU_SQL")
    private String stUsageCpuSql;
    //完整语法(执行的SQL语句)
    @Column(name = "ST_EXEC_SQL")
    private String stExecSql;
    //数据库ID
    @Column(name = "ST_DB_ID")
    private String stDbId;
    //数据库名字
    @Column(name = "ST_DB_NAME")
    private String stDbName;
    //对象ID
    @Column(name = "ST_OBJECT_ID")
    private String stObjectId;
    //对象名字
    @Column(name = "ST_OBJECT_NAME")
    private String stObjectName;

    public long getNmTotalCpuTime() {
      return nmTotalCpuTime;
    }

    public void setNmTotalCpuTime(long nmTotalCpuTime) {
      this.nmTotalCpuTime = nmTotalCpuTime;
    }

    public long getNmExecNum() {
      return nmExecNum;
    }

    public void setNmExecNum(long nmExecNum) {
      this.nmExecNum = nmExecNum;
    }

    public long getNmAverageCpuTime() {
      return nmAverageCpuTime;
    }

    public void setNmAverageCpuTime(long nmAverageCpuTime) {
      this.nmAverageCpuTime = nmAverageCpuTime;
    }

    public Timestamp getDtLastExec() {
      return dtLastExec;
    }

    public void setDtLastExec(Timestamp dtLastExec) {
      this.dtLastExec = dtLastExec;
    }

    public long getNmMinExecTime() {
      return nmMinExecTime;
    }

    public void setNmMinExecTime(long nmMinExecTime) {
      this.nmMinExecTime = nmMinExecTime;
    }

    public long getNmMaxExecTime() {
      return nmMaxExecTime;
    }

    public void setNmMaxExecTime(long nmMaxExecTime) {
      this.nmMaxExecTime = nmMaxExecTime;
    }

    public String getStUsageCpuSql() {
      return stUsageCpuSql;
    }

    public void setStUsageCpuSql(String stUsageCpuSql) {
      this.stUsageCpuSql = stUsageCpuSql;
    }

    public String getStExecSql() {
      return stExecSql;
    }

    public void setStExecSql(String stExecSql) {
      this.stExecSql = stExecSql;
    }

    public String getStDbId() {
      return stDbId;
    }

    public void setStDbId(String stDbId) {
      this.stDbId = stDbId;
    }

    public String getStDbName() {
      return stDbName;
    }

    public void setStDbName(String stDbName) {
      this.stDbName = stDbName;
    }

    public String getStObjectId() {
      return stObjectId;
    }

    public void setStObjectId(String stObjectId) {
      this.stObjectId = stObjectId;
    }

    public String getStObjectName() {
      return stObjectName;
    }

    public void setStObjectName(String stObjectName) {
      this.stObjectName = stObjectName;
    }

    @Override
    public String toString() {
      // Writes a leading newline and then one labelled line per field, in the order the fields are
      // declared.
      StringBuilder sb = new StringBuilder("\n");
      sb.append("总消耗CPU 时间(ms)：      " + nmTotalCpuTime + "\n");
      sb.append("运行次数：                                     " + nmExecNum + "\n");
      sb.append("平均消耗CPU 时间(ms)：   " + nmAverageCpuTime + "\n");
      sb.append("最后一次执行时间：                     " + dtLastExec + "\n");
      sb.append("最小执行时间(ms)：                " + nmMinExecTime + "\n");
      sb.append("最大执行时间(ms)：                " + nmMaxExecTime + "\n");
      sb.append("使用CPU的语法：                        " + stUsageCpuSql + "\n");
      sb.append("完整语法(执行的SQL语句)：" + stExecSql + "\n");
      sb.append("数据库ID：                                   " + stDbId + "\n");
      sb.append("数据库名字：                                  " + stDbName + "\n");
      sb.append("对象ID：                                        " + stObjectId + "\n");
      sb.append("对象名字：                                     " + stObjectName + "\n");

      return sb.toString();
    }
  }

  /**
   * 显示执行时间最长的前N条sql及其详细信息
   */
  public List<ExecSqlDetail> seoExecSlowestSql(long topn) {
    // Null passes through as a blank filter, which excludes statements whose text contains fetch.
    return this.baseExecSlowestSql(topn, null);
  }

  /**
   * 显示执行时间最长的前N条sql及其详细信息
   */
  public List<ExecSqlDetail> seoExecSlowestSql(long topn, String likeStr) {
    return this.baseExecSlowestSql(topn, likeStr);
  }

  /**
   * Same ranking and filter handling as baseExecLongestSql but without the query-plan CROSS APPLY,
   * so it returns only statistics and statement text and does no plan lookup per row.
   */
  private List<ExecSqlDetail> baseExecSlowestSql(long topn, String likeStr) {
    Object[] params;
    // As in baseExecLongestSql, params must capture the pattern before likeStr becomes "like ?",
    // so that the ? count and the value count stay equal.
    if (StringUtils.isBlank(likeStr)) {
      likeStr = "not like '%fetch%'";
      params = new Object[]{};
    } else {
      params = new Object[]{likeStr};
      likeStr = "like ?";
    }

    StringBuilder sb = new StringBuilder("SELECT top " + topn + " ");
    sb.append("(total_elapsed_time / execution_count)/1000 N'NM_AVERAGE' ");
    sb.append(",total_elapsed_time/1000 N'NM_TOTAL_COST' ");
    sb.append(",total_worker_time/1000 N'NM_TOTAL_CPU_TIME'  ");
    sb.append(",total_physical_reads N'NM_PHY_READ_COUNT' ");
    sb.append(",total_logical_reads/execution_count N'NM_LOGIC_READ_EACH_TIME' ");
    sb.append(",total_logical_reads N'NM_LOGIC_READ_TOTAL_COUNT' ");
    sb.append(",total_logical_writes N'NM_LOGIC_WRITE_TOTAL_COUNT'  ");
    sb.append(",execution_count N'NM_EXEC_COUNT' ");
    sb.append(",creation_time N'DT_COMPILE' ");
    sb.append(",last_execution_time N'DT_LAST_EXEC' ");
    sb.append(",SUBSTRING(st.text, (qs.statement_start_offset/2) + 1,((CASE statement_end_offset WHEN -1 THEN DATALENGTH(st.text) ELSE qs.statement_end_offset END - qs.statement_start_offset)/2) + 1) N'ST_EXEC_SQL' ");
    sb.append("FROM sys.dm_exec_query_stats AS qs CROSS APPLY sys.dm_exec_sql_text(qs.sql_handle) st ");
    sb.append("WHERE SUBSTRING(st.text, (qs.statement_start_offset/2) + 1,((CASE statement_end_offset WHEN -1 THEN DATALENGTH(st.text) ELSE qs.statement_end_offset END - qs.statement_start_offset)/2) + 1) "
        + likeStr + " ");
    sb.append("ORDER BY  total_elapsed_time / execution_count DESC");

    // Maps each row into a new ExecSqlDetail whose stQueryPlan field receives no column from this
    // query.
    List<ExecSqlDetail> list = SqlFactory.NSQL.list(this, sb.toString(), params,
        new RowMapper<ExecSqlDetail>() {
          @Override
          public ExecSqlDetail convert(ResultSet resultSet, int rowNum) throws SQLException {
            ExecSqlDetail detail = new ExecSqlDetail();
            toBean(resultSet, detail);
            return detail;
          }
        });
    return list;
  }

}
