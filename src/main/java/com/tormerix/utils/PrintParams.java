package com.tormerix.utils;

/**
 * One entry of a print job as JsonParse.jsonParse writes it: content type (txt, image, one- or
 * two-dimension code), content, size, position (0 left, 1 center, 2 right), bold and height.
 */
public class PrintParams {
	private String contentType;
	private String content;
	private int size;
	private int position;
	private boolean bold;
	private int height;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
