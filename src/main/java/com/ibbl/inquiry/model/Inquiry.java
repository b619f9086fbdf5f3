/*
 * JPA entity mapped to table T_INQUIRY that holds only its ID primary key column.
 */
package com.ibbl.inquiry.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_INQUIRY")
public class Inquiry {
	@Id
	@Column(name = "ID")
	private Long id;
}
