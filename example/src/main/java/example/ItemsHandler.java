/*
 * A POST turns the form into an ExampleItem, inserts it under a sequence key and answers that key
 * as JSON. Any other method builds conditions from the request, reads the page, and answers the
 * matching rows as JSONP.
 */
package example;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.HttpRequestHandler;

import tw.dorvoza.helper.PageJsonHelper;
import tw.dorvoza.helper.Request2BeanHelper;
import tw.ixvito.db.SqlFactory;
import tw.ixvito.sqlbuilder.select.WhereConds;
import tw.jalvelio.reindeer.web.HttpReqRes;
import tw.jalvelio.reindeer.web.Page;
import tw.jalvelio.reindeer.web.PageList;
import tw.jalvelio.reindeer.web.ReindeerHttpContext;
import tw.jalvelio.reindeer.web.Result;

/**
 * /items.do: a POST adds an item from the form, a GET lists a page of items matching the
 * request's conditions.
 */
public class ItemsHandler implements HttpRequestHandler {

	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Built from the thread-bound pair in ReindeerHttpContext, not from the arguments, so it
		// needs the filter to have bound them on this thread first.
		HttpReqRes reqRes = new HttpReqRes(ReindeerHttpContext.getRequest(), ReindeerHttpContext.getResponse());
		// Every method but POST, HEAD and PUT included, takes the listing branch.
		if ("POST".equals(request.getMethod())) {
			ExampleItem item = reqRes.toBean(ExampleItem.class);
			// The key always comes from the sequence, so only name and price are taken from the
			// form.
			long id = SqlFactory.SEQUENCE.getNextValue("EXAMPLE_ITEM");
			SqlFactory.DSL.insert("EXAMPLE_ITEM").set("ID", id).set("NAME", item.getName())
					.set("PRICE", item.getPrice()).execute();
			Result result = Result.getResult();
			result.put("id", id);
			reqRes.writeJson(result);
		} else {
			WhereConds conds = Request2BeanHelper.req2WhereConds(reqRes, ExampleItem.class);
			Page page = reqRes.getEasyUIPage();
			// The SQL is the fixed column list, then the conditions' text, then the page's order
			// text; values are bound in the order toValues gives them.
			PageList<ExampleItem> items = SqlFactory.NSQL.pageList(
					"SELECT ID, NAME, PRICE FROM EXAMPLE_ITEM " + conds.toSql() + page.getOrder(),
					conds.toValues().toArray(), ExampleItem.class, page);
			// The listing answers as JSONP while the insert answers as plain JSON.
			reqRes.writeJsonP(PageJsonHelper.toJSON(items));
		}
	}
}
