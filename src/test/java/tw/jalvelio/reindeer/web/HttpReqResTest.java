/*
 * Exercises HttpReqRes and Request2BeanHelper against mocked servlet requests: typed parameter
 * reads and the JSON body, binding parameters into a bean, building WhereConds that then run
 * against T_ITEM, paging and sorting parameters, response writing, and a Hibernate Criteria
 * like-search. Every request comes from the request(...) helper, which backs getParameter and
 * getParameterMap with one shared map, so each name has exactly one value. Item.createTable runs
 * once before all tests, and the id lists asserted in the query and paging tests depend on the
 * rows it creates.
 */
package tw.jalvelio.reindeer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Order;
import org.junit.BeforeClass;
import org.junit.Test;

import tw.dorvoza.helper.Request2BeanHelper;
import tw.ixvito.db.Item;
import tw.ixvito.db.SqlFactory;
import tw.ixvito.sqlbuilder.select.WhereConds;

public class HttpReqResTest {

	public static class Person {
		@Column(name = "USER_NAME")
		private String userName;
		@Column(name = "AGE")
		private Integer age;
		@Column(name = "BIRTH")
		private Timestamp birth;
		@Column(name = "SCORE")
		private BigDecimal score;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}

		public Timestamp getBirth() {
			return birth;
		}

		public void setBirth(Timestamp birth) {
			this.birth = birth;
		}

		public BigDecimal getScore() {
			return score;
		}

		public void setScore(BigDecimal score) {
			this.score = score;
		}
	}

	@BeforeClass
	public static void createItems() {
		// Runs once for the whole class; the expected id lists below depend on the table this
		// fills.
		Item.createTable(null, 25);
	}

	/**
	 * A GET request with the given name/value pairs as parameters.
	 */
	static HttpServletRequest request(String... pairs) {
		// Arguments must come as name, value, name, value; with an odd count the last pairs[i + 1]
		// is out of bounds.
		final Map<String, String[]> params = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], new String[] { pairs[i + 1] });
		}
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn("GET");
		when(request.getParameterMap()).thenReturn(params);
		// getParameter answers from the same map as getParameterMap, giving the first value or
		// null for an unknown name, so the two views of the request always agree.
		when(request.getParameter(anyString())).thenAnswer(inv -> {
			String[] values = params.get(inv.getArgument(0));
			return values == null ? null : values[0];
		});
		return request;
	}

	@Test
	public void readsTypedParametersAndTheJsonBody() throws Exception {
		// The value for t uses slashes and no seconds and is expected to parse to 03:04:00, while
		// the value for bad uses dashes and fractional seconds and is expected to give null.
		HttpServletRequest request = request("d", "1.50", "l", "12", "b", "true", "i", "7", "t", "2024/01/02 03:04",
				"bad", "2024-01-02 03:04:05.5");
		// The body spans a line break, so reading the JSON has to consume more than the first
		// line.
		when(request.getReader()).thenReturn(new BufferedReader(new StringReader("{\"a\":\n1}")));
		HttpReqRes reqRes = new HttpReqRes(request, null);
		// Constructing HttpReqRes is by itself expected to set UTF-8 on the request.
		verify(request).setCharacterEncoding("UTF-8");
		assertEquals(new BigDecimal("1.50"), reqRes.getParameterBigdecimal("d"));
		assertEquals(Long.valueOf(12), reqRes.getParameterLong("l"));
		assertEquals(Boolean.TRUE, reqRes.getParameterBoolean("b"));
		assertEquals(Integer.valueOf(7), reqRes.getParameterInteger("i"));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:00"), reqRes.getParameterTimestamp("t"));
		assertNull(reqRes.getParameterTimestamp("bad"));
		assertNull(reqRes.getParameterLong("none"));
		// A plain GET parameter is not an uploaded file, so the lookup is expected to yield null.
		assertNull(reqRes.getFileItem("d"));
		assertEquals(1, reqRes.getJson().getInt("a"));
		// Six pairs were passed, so the map holds six entries; the JSON body adds none.
		assertEquals(6, reqRes.getParameterMap().size());
	}

	@Test
	public void toBeanInTheThreeModes() {
		// Keys match the @Column names; SCORE is a single blank, which is expected to leave score
		// null rather than fail the conversion.
		Person byColumn = new HttpReqRes(request("USER_NAME", "amy", "AGE", "7", "BIRTH", "2024-01-02 03:04:05.600",
				"SCORE", " "), null).toBean(Person.class);
		assertEquals("amy", byColumn.getUserName());
		assertEquals(Integer.valueOf(7), byColumn.getAge());
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.6"), byColumn.getBirth());
		assertNull(byColumn.getScore());

		Person byAttribute = new Person();
		// In attribute mode only field names bind, so USER_NAME=no is ignored and userName stays
		// bob.
		new HttpReqRes(request("userName", "bob", "age", "8", "USER_NAME", "no"), null).toBeanAttribute(byAttribute);
		assertEquals("bob", byAttribute.getUserName());
		assertEquals(Integer.valueOf(8), byAttribute.getAge());

		Person byDbColumn = new Person();
		// In DB-column mode, lowercase user_name is expected to bind to USER_NAME, and the
		// unparsable AGE value x leaves age null instead of throwing.
		Request2BeanHelper.req2Bean(request("user_name", "cy", "SCORE", "2.5", "AGE", "x"), byDbColumn,
				Request2BeanHelper.PARSE_TYPE_DB_COLUMN);
		assertEquals("cy", byDbColumn.getUserName());
		assertEquals(new BigDecimal("2.5"), byDbColumn.getScore());
		assertNull(byDbColumn.getAge());
	}

	@Test
	public void whereCondsInTheThreeModesRunInAQuery() throws SQLException {
		// Suffixed keys such as PRICE_greater and PRICE_less add range conditions next to the like
		// match on NAME; the expected ids are the created rows that meet all three.
		assertEquals(Arrays.asList(1, 10, 13, 16, 19), ids(Request2BeanHelper.req2WhereConds(
				new HttpReqRes(request("NAME", "n1", "PRICE_greater", "1", "PRICE_less", "1"), null), Item.class)));
		// NAME_equal and NAME apply together, and only one row satisfies both the exact name n2
		// and the match on 2.
		assertEquals(Arrays.asList(2), ids(Request2BeanHelper.req2WhereConds(
				request("NAME_equal", "n2", "NAME", "2"), Item.class)));
		// The unparsable PRICE value x adds no condition, so only the like match on n2 remains.
		assertEquals(Arrays.asList(2, 20, 21, 22, 23, 24, 25), ids(Request2BeanHelper.req2WhereConds(
				request("NAME", "n2", "PRICE", "x"), Item.class)));
		// In attribute mode userName becomes a like value wrapped in %, while birth_greater=soon
		// is not a timestamp and contributes no value.
		assertEquals(Arrays.asList("%n1%"), Request2BeanHelper.req2WhereConds(request("userName", "n1", "birth_greater",
				"soon"), Person.class, Request2BeanHelper.PARSE_TYPE_ATTRIBUTE).toValues());
		assertEquals(Arrays.asList(2, 20, 23), ids(Request2BeanHelper.req2WhereConds(request("name", "n2", "price", "2"),
				Item.class, Request2BeanHelper.PARSE_TYPE_ATTRIBUTE)));
		// OTHER is not a column of Item, so DB-column mode ignores it and the result equals the n1
		// and price 1 case.
		assertEquals(Arrays.asList(1, 10, 13, 16, 19), ids(Request2BeanHelper.req2WhereConds(
				request("NAME", "n1", "PRICE", "1", "OTHER", "x"), Item.class, Request2BeanHelper.PARSE_TYPE_DB_COLUMN)));
		WhereConds range = Request2BeanHelper.req2WhereConds(request("PRICE_greater", "2", "PRICE_less", "2", "NAME",
				"n2"), Item.class, Request2BeanHelper.PARSE_TYPE_DB_COLUMN);
		// Three bound values: the two price bounds and the name pattern.
		assertEquals(3, range.toValues().size());
		assertEquals(Arrays.asList(2, 20, 23), ids(range));
	}

	/**
	 * Runs the conditions as SELECT ID FROM T_ITEM ordered by ID and maps each row with
	 * NsqlTest.ID, so every list compared above is in ascending id order.
	 */
	static List<Integer> ids(WhereConds conds) throws SQLException {
		return SqlFactory.DSL.select().column("ID").from().table("T_ITEM").where(conds).orderBy().column("ID")
				.list(tw.ixvito.db.NsqlTest.ID);
	}

	@Test
	public void pagesFromTheRequest() {
		// EasyUI paging reads page and rows; page 2 at 5 rows, sorted by ID descending, is
		// expected to hold ids 20 down to 16.
		Page page = new HttpReqRes(request("page", "2", "rows", "5", "sort", "ID", "order", "desc"), null).getEasyUIPage();
		// page.getOrder() is appended to the SQL text, so the row order comes from the request's
		// sort parameters.
		PageList<Item> items = SqlFactory.NSQL.pageList("SELECT ID, NAME, PRICE FROM T_ITEM" + page.getOrder(),
				new Object[0], Item.class, page);
		assertEquals(Arrays.asList(20, 19, 18, 17, 16), tw.ixvito.db.NsqlTest.ids(items));
		assertEquals(" ORDER BY ID desc", page.getSuffix());
		assertEquals("[ID desc]", page.getHOrder().toString());
		// getPage reads the same sort and order keys as the EasyUI variant.
		assertEquals("[PRICE desc]", new HttpReqRes(request("sort", "PRICE", "order", "desc"), null).getPage().getHOrder()
				.toString());

		// Comma-separated sort and order lists pair up by position: NAME with asc and ID with
		// desc.
		Page two = new HttpReqRes(request("page", "1", "rows", "5", "sort", "NAME,ID", "order", "asc,desc"), null)
				.getEasyUIPage();
		assertEquals(" ORDER BY NAME asc, ID desc", two.getOrder());
		assertEquals("[NAME asc, ID desc]", two.getHOrder().toString());
		Page base = new HttpReqRes(request("pageNo", "3", "pageSize", "4", "sort", "NAME,ID", "order", "asc,desc",
				"suffix", "s"), null).getPage();
		// The start index is 1-based: (3 - 1) * 4 + 1 = 9.
		assertEquals(9, base.getStartIndex());
		assertEquals("[NAME asc, ID desc]", base.getHOrder().toString());
		assertEquals("s", base.getSuffix());

		// A non-numeric page falls back to page 1, limit sets the LayUI page size, and a sort
		// value containing ; is expected to produce no ORDER BY at all.
		Page layUI = new HttpReqRes(request("page", "x", "limit", "20", "sort", "ID;drop", "order", "asc"), null)
				.getLayUIPage();
		assertEquals(1, layUI.getCurrentPage());
		assertEquals(20, layUI.getPageSize());
		assertEquals("", layUI.getOrder());
	}

	@Test
	public void responses() throws Exception {
		StringWriter body = new StringWriter();
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getWriter()).thenReturn(new PrintWriter(body, true));
		// The callback name jQuery_1.done is accepted for JSONP, while alert(1)// is expected to
		// be refused, so that write carries no wrapper.
		HttpReqRes reqRes = new HttpReqRes(request("cb", "jQuery_1.done", "bad", "alert(1)//"), response);
		reqRes.write("a");
		reqRes.writeForm("<b>");
		reqRes.writeJson((Result) null);
		Result result = Result.getResult();
		result.put("ok", true);
		reqRes.writeJsonP("cb", result, "UTF-8");
		reqRes.writeJsonP("bad", "[1]", "UTF-8");
		reqRes.writeJsonP("[2]");
		HttpReqRes.writeJsonResponse(response, "{}", "GBK");
		verify(response).setContentType("application/json;charset=GBK");
		verify(response).setContentType("text/html;charset=UTF-8");
		assertEquals("a&lt;b&gt;{}/**/jQuery_1.done({\"ok\":true})[1][2]{}", body.toString());
	}

	@Test
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void criteriaLikeFindsOnlyMatchingRows() {
		// A separate in-memory H2 database named criteria is built from the annotated class,
		// independent of T_ITEM.
		SessionFactory factory = new Configuration().setProperty("hibernate.connection.url", "jdbc:h2:mem:criteria")
				.setProperty("hibernate.hbm2ddl.auto", "create").addAnnotatedClass(CriteriaProduct.class)
				.buildSessionFactory();
		Session session = factory.openSession();
		session.beginTransaction();
		String[] names = { "apple", "pear", "grape" };
		for (int i = 0; i < names.length; i++) {
			session.persist(new CriteriaProduct(i, names[i]));
		}
		// Writes the three rows before the criteria query runs.
		session.flush();
		CriteriaProduct probe = new CriteriaProduct();
		probe.setName("ap");
		Criteria criteria = session.createCriteria(CriteriaProduct.class).addOrder(Order.asc("name"));
		// The request is empty, so the probe's name ap alone drives toCriteriaLike; apple and
		// grape contain ap and pear does not, and ordering by name puts grape second.
		new HttpReqRes(request(), null).toCriteriaLike(criteria, probe);
		List<CriteriaProduct> found = criteria.list();
		assertEquals(2, found.size());
		assertEquals("grape", found.get(1).getName());
		session.close();
		factory.close();
	}
}
