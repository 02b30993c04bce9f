/*
 * Bean for one EXAMPLE_ITEM row: ItemsHandler reads the name and price of a posted item from it,
 * and selects rows into it by ID, NAME and PRICE, which match the @Column names below.
 */
package example;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * One row of EXAMPLE_ITEM; the @Column names are also the request parameters.
 */
@Table(name = "EXAMPLE_ITEM")
public class ExampleItem {
	/**
	 * On insert any ID sent with the form is ignored, because ItemsHandler takes the key from the
	 * EXAMPLE_ITEM sequence.
	 */
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	private String name;
	/**
	 * BigDecimal keeps the DECIMAL(10,2) value exact.
	 */
	@Column(name = "PRICE")
	private BigDecimal price;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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
}
