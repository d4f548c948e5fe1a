/*
 * A Gson-mapped wrapper that pairs a content payload of type T with an integer type code. isValid
 * requires content to be present and the type code to differ from SNSContentType.UNKNOWN's value.
 */
package com.dorrono.amazonsns.models;

import com.google.gson.annotations.SerializedName;

public class SNSData<T extends SNSContent> implements Model {
	
	@SerializedName("content")
	private T content;
	@SerializedName("type")
	private int type;
	
	public T getContent() {
		return content;
	}
	
	public void setContent(T content) {
		this.content = content;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isValid() {
		return (this.content != null && this.type != SNSContentType.UNKNOWN.getValue());
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (this.content == null) { buffer.append("[content: null]"); } else { buffer.append("[content: " + this.content.toString() + "]"); }
		buffer.append(",[type: " + this.type + "]");
		return buffer.toString();
	}
	
}
