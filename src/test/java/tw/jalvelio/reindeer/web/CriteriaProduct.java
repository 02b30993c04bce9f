/*
 * A JPA entity for table PRODUCT with ID and NAME columns. The public no-argument constructor is
 * the one JPA requires, and the package-private one lets tests build rows with both values set.
 */
package tw.jalvelio.reindeer.web;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Hibernate entity for the Criteria test, on H2.
 */
@Entity
@Table(name = "PRODUCT")
public class CriteriaProduct {
	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	private String name;

	public CriteriaProduct() {
	}

	CriteriaProduct(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
