/*
 * Holds one scene's fields behind plain getters and setters. Equality uses only id and name, so
 * description, mode, status, value, sync id, type id and the selected flag play no part in equals.
 */
package com.drasanex.common.models;

public class SceneModel {

	private String desc;
	private int id;
	private int mode;
	private String name;
	private boolean selected;
	private int status;
	private int syncId;
	private int typeId;
	private String value;

	/**
	 * A null argument or another type returns false. When the other object is a SceneModel with
	 * the same id, getName().equals is called on this scene, so its name must be non-null then.
	 */
	@Override
	public boolean equals(Object paramObject) {
		boolean b = false;
		if (paramObject != null)
			if (paramObject == this)
				b = true;
			else if (paramObject instanceof SceneModel) {
				SceneModel s = (SceneModel) paramObject;
				if ((s.getId() == getId()) && (getName().equals(s.getName()))) {
					b = true;
				} else {
					b = false;
				}
			} else {
				b = false;
			}
		return b;
	}

	public String getDesc() {
		return this.desc;
	}

	public int getId() {
		return this.id;
	}

	public int getMode() {
		return this.mode;
	}

	public String getName() {
		return this.name;
	}

	public int getStatus() {
		return this.status;
	}

	public int getSyncId() {
		return this.syncId;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public String getValue() {
		return this.value;
	}

	public boolean isSelected() {
		return this.selected;
	}


	public void setDesc(String paramString) {
		this.desc = paramString;
	}

	public void setId(int paramInt) {
		this.id = paramInt;
	}

	public void setMode(int paramInt) {
		this.mode = paramInt;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setSelected(boolean paramBoolean) {
		this.selected = paramBoolean;
	}

	public void setStatus(int paramInt) {
		this.status = paramInt;
	}

	public void setSyncId(int paramInt) {
		this.syncId = paramInt;
	}

	public void setTypeId(int paramInt) {
		this.typeId = paramInt;
	}

	public void setValue(String paramString) {
		this.value = paramString;
	}
}
