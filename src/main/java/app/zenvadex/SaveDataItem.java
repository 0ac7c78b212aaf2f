/*
 * Records one picture's timestamp, type and state for the cloud save map; state 3 is written
 * separately by PictureDataCloudSaver.markState.
 */
package app.zenvadex;

import app.picture.PictureEntry;

public class SaveDataItem{
	
	long lastModified;
	byte type;
	short state;
	
	public SaveDataItem(PictureEntry item){
		lastModified = item.getCreatedAt();
		type = item.getType();
		// Featured gives 1, selected gives 0 and any other entry gives 2; isDone accepts 0 and 1.
		state = item.isFeatured() ? 1 : item.isSelected() ? (short) 0 : 2;
	}
	
	public long getLastModified() {
		return lastModified;
	}
	
	public short getState() {
		return state;
	}
	
	public byte getType() {
		return type;
	}

	public boolean isDone() {
		return state == 0 || isUploaded();
	}
	
	public boolean isUploaded() {
		return state == 1;
	}

	@Override
	public String toString() {
		return "SaveDataItem{" +
				"lastModified=" + lastModified +
				", type=" + type +
				", state=" + state +
				'}';
	}

	public SaveDataItem(long lastModified, byte type, short state){
		this.lastModified = lastModified;
		this.type = type;
		this.state = state;
	}
}
