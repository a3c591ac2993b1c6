package com.belrevex.teamun.model.team;

/**
 * A rank a team honor can hold, e.g. first place. The wheel shows its name.
 */
public class HonorOrder {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Returns the name so that widgets printing items show the rank. It is null when no name
		// is set.
		return name;
	}
}
