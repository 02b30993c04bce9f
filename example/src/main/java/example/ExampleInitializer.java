package example;

import tw.ixvito.db.SqlFactory;
import tw.jalvelio.reindeer.web.Initializer;

/**
 * Run by ReindeerDispatcherServlet at start: creates the example's table when it is missing.
 */
public class ExampleInitializer implements Initializer {
	public void init() {
		SqlFactory.NSQL.execute("CREATE TABLE IF NOT EXISTS EXAMPLE_ITEM "
				+ "(ID BIGINT PRIMARY KEY, NAME VARCHAR(100), PRICE DECIMAL(10,2))", new Object[0]);
	}
}
