package com.solleza.sketchpad.POJOS;

/**
 * The id and name of one saved sketch, as listed in the load dialog. The list shows toString(),
 * which is the name.
 */
public class SavedSketchSpinnerObject {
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
		return name;
	}
}
