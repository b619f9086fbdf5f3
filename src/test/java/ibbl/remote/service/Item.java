package ibbl.remote.service;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A test entity with a status flag and an association, for the EibsService calls that need them.
 */
@Entity
public class Item {
	@Id
	Long id;
	String name;
	Integer status;
	@ManyToOne
	Item parent;

	public Item() {
	}

	Item(Long id, String name, Integer status, Item parent) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.parent = parent;
	}
}
