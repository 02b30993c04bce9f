/*
 * Tests CookieHelper, DebugHelper and PageJsonHelper against Mockito mocks of servlet objects and
 * the Stamp bean, checking exact output text and JSON shapes.
 */
package tw.dorvoza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import javax.persistence.Column;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import tw.ixvito.db.Item;
import tw.jalvelio.reindeer.web.PageList;

public class HelpersTest {

	public static class Stamp {
		public String label = "L";
		@Column(name = "AT")
		private Timestamp at = Timestamp.valueOf("2024-01-02 03:04:05.6");
		@Column(name = "ON")
		private boolean on = true;

		public Timestamp getAt() {
			return at;
		}

		public boolean isOn() {
			return on;
		}
	}

	@Test
	public void cookies() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpServletResponse response = mock(HttpServletResponse.class);
		// With this one cookie, the asserts show that a missing name reads as the empty string,
		// not null.
		when(request.getCookies()).thenReturn(new Cookie[] { new Cookie("a", "1") });
		CookieHelper cookies = new CookieHelper(request, response);
		assertEquals("1", cookies.getCookieValue("a"));
		assertEquals("", cookies.getCookieValue("b"));
		// verify with no count expects exactly one addCookie call, here with path / and the
		// largest max age.
		cookies.setCookieValue("b", "2");
		ArgumentCaptor<Cookie> sent = ArgumentCaptor.forClass(Cookie.class);
		verify(response).addCookie(sent.capture());
		assertEquals("2", sent.getValue().getValue());
		assertEquals("/", sent.getValue().getPath());
		assertEquals(Integer.MAX_VALUE, sent.getValue().getMaxAge());
		// A request with no cookies gives null, and the helper still answers the empty string.
		when(request.getCookies()).thenReturn(null);
		assertEquals("", cookies.getCookieValue("a"));
	}

	@Test
	public void debugDumps() {
		// Each dump starts with a newline, puts every element on its own line, prints null as
		// null, and ends with a blank line.
		assertEquals("\na\nnull\n\n", DebugHelper.show(new Object[] { "a", null }));
		assertEquals("\n1\n2\n\n", DebugHelper.show(new ArrayList<Integer>(Arrays.asList(1, 2))));
		TreeMap<String, Integer> map = new TreeMap<String, Integer>();
		map.put("k", 1);
		// Maps, sorted or Hashtable, print key = value.
		assertEquals("\nk = 1\n\n", DebugHelper.show(map));
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("d", "v");
		assertEquals("\nd = v\n\n", DebugHelper.show(table));
		assertEquals("\nx\n\n", DebugHelper.show(Collections.enumeration(Arrays.asList("x"))));
		// A null array gives null rather than a string.
		assertNull(DebugHelper.show((Object[]) null));
		assertTrue(DebugHelper.show(new IllegalStateException("boom")).contains("IllegalStateException: boom\n\tat "));
		assertTrue(DebugHelper.showFields(new Stamp()).contains("label = L [java.lang.String]"));
		// where gives the path of the class file, and null for a class name that cannot be found.
		assertTrue(DebugHelper.where(HelpersTest.class).endsWith("/tw/dorvoza/helper/HelpersTest.class"));
		assertNull(DebugHelper.where("no.Such"));
	}

	@Test
	public void debugDumpsARequest() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getParameterNames()).thenReturn(Collections.enumeration(Arrays.asList("p")));
		when(request.getParameterValues("p")).thenReturn(new String[] { "x", "y" });
		when(request.getAttributeNames()).thenReturn(Collections.enumeration(Arrays.asList("attr")));
		when(request.getAttribute("attr")).thenReturn(5);
		when(request.getSession()).thenReturn(session);
		when(session.getId()).thenReturn("S1");
		when(session.getAttributeNames()).thenReturn(Collections.<String>emptyEnumeration());
		ServletContext application = mock(ServletContext.class);
		when(session.getServletContext()).thenReturn(application);
		when(application.getAttributeNames()).thenReturn(Collections.<String>emptyEnumeration());
		when(request.getCookies()).thenReturn(new Cookie[] { new Cookie("c", "v") });
		when(request.getHeaderNames()).thenReturn(Collections.enumeration(Arrays.asList("H")));
		when(request.getHeaders("H")).thenReturn(Collections.enumeration(Arrays.asList("h1", "h2")));
		when(request.getRequestURI()).thenReturn("/app/a.do");
		String dump = DebugHelper.show(request);
		// Multi-valued parameters are joined with comma and space, while each header value gets
		// its own line under the same name.
		for (String line : new String[] { "\tp = x, y\n", "\tattr = 5\n", "\tId = S1\n", "\tc = v\n", "\tH = h1\n\tH = h2\n",
				"\tRequestURI = /app/a.do\n" }) {
			assertTrue(dump, dump.contains(line));
		}
	}

	@Test
	public void pageJson() {
		// The timestamp loses its fraction, label is left out, and the boolean stays a JSON
		// boolean; null gives null.
		assertEquals("{\"at\":\"2024-01-02 03:04:05\",\"on\":true}", PageJsonHelper.toJson(new Stamp()));
		assertNull(PageJsonHelper.toJson(null));
		PageList<Item> page = new PageList<Item>(11, 10, 2);
		Item item = new Item();
		item.setId(11);
		item.setName("n11");
		item.setPrice(new BigDecimal("2"));
		page.add(item);

		JSONObject json = JSONObject.fromObject(PageJsonHelper.toJSON(page));
		// total reads 11 with only one row in the list, so it is not the row count.
		assertEquals(11, json.getInt("total"));
		assertEquals("n11", JSONObject.fromObject(json.getJSONArray("rows").get(0)).get("name"));
		// The LayUI form names the total count and the rows data, and adds code 0.
		JSONObject layUI = JSONObject.fromObject(PageJsonHelper.toLayUIJSON(page));
		assertEquals(11, layUI.getInt("count"));
		assertEquals(0, layUI.getInt("code"));
		assertEquals(1, layUI.getJSONArray("data").size());
		// The annotation forms key each row by column name, so the name property comes out as
		// NAME.
		JSONObject annotated = JSONObject.fromObject(PageJsonHelper.toAnnotationJSON(page));
		assertEquals("n11", JSONObject.fromObject(annotated.getJSONArray("rows").get(0)).get("NAME"));
		assertEquals(0, PageJsonHelper.toAnnotationJSONArray(new ArrayList<Item>()).size());
		// A null page gives an empty page object, unlike toJson, which returns null.
		assertEquals("{\"total\":0,\"rows\":[]}", PageJsonHelper.toJSON(null));
		List<Stamp> stamps = Arrays.asList(new Stamp());
		assertEquals("[{\"at\":\"2024-01-02 03:04:05\",\"on\":true}]", PageJsonHelper.toJSONArray(stamps).toString());
		JSONObject annotatedStamp = PageJsonHelper.toAnnotationJSONArray(stamps).getJSONObject(0);
		// Under @Column names the same formatting holds: AT has no fraction, ON is a Boolean.
		assertEquals("2024-01-02 03:04:05", annotatedStamp.get("AT"));
		assertEquals(Boolean.TRUE, annotatedStamp.get("ON"));
	}
}
