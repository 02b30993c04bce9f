/*
 * A bean mapped by javax.persistence annotations onto T_ITEM, which the SQL builders and row
 * mappers fill column by column. It also carries a fixture that rebuilds the table. Tests in
 * several classes count on the exact rows createTable produces.
 */
package tw.ixvito.db;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Table;

import tw.ixvito.db.source.DBSource;

/**
 * Test bean on table T_ITEM, and the table's fixture.
 */
@Table(name = "T_ITEM")
public class Item {
	@Column(name = "ID")
	private Integer id;
	@Column(name = "NAME")
	private String name;
	@Column(name = "PRICE")
	private BigDecimal price;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * T_ITEM anew with rows 1..count: NAME "n" + id, PRICE id % 3.
	 */
	public static void createTable(DBSource source, int count) {
		// Dropping the table first means repeated calls from different test classes all start from
		// the same state.
		SqlFactory.NSQL.execute(source, "DROP TABLE IF EXISTS T_ITEM", new Object[0]);
		SqlFactory.NSQL.execute(source, "CREATE TABLE T_ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(10,2))",
				new Object[0]);
		// With count 25, PRICE cycles 1, 2, 0 from id 1, giving eight rows at price 0 (ids 3 to
		// 24), nine at price 1 and eight at price 2. Other tests rely on these counts.
		for (int id = 1; id <= count; id++) {
			SqlFactory.NSQL.update(source, "INSERT INTO T_ITEM (ID, NAME, PRICE) VALUES (?, ?, ?)",
					new Object[] { id, "n" + id, new BigDecimal(id % 3) });
		}
	}
}
