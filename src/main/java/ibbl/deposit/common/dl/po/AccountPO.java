/*
 * Serializable JPA entity for table T_ACCOUNT. It is keyed by the account number string in ACC_NO
 * and exposes only BALANCE, read as a BigDecimal.
 */
package ibbl.deposit.common.dl.po;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_ACCOUNT")
public class AccountPO implements Serializable {
	@Id
	@Column(name = "ACC_NO")
	private String accNo;

	@Column(name = "BALANCE")
	private BigDecimal balance;

	public BigDecimal getBalance() {
		return balance;
	}
}
