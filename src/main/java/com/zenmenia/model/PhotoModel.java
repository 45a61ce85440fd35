/*
 * Holds a photo's identity, album link, names, paths and sync flags, and serializes them by hand
 * as a JSON object in toString.
 */
package com.zenmenia.model;

import com.zenmenia.common.SynchronizationUtil;

import java.io.Serializable;

public class PhotoModel implements Serializable{
	private static final long serialVersionUID = 3L;
	
	public String sendStatus_mobile;
	public String filesendStatus_mobile;
	public String serverKey;
	
	/**资源图片/本地图片*/
	private String photoId;
	private String path;
	private String name;
	private String creatTime;
	private String albumId;
	
	private String note;
	
	public String photoAlbumLinkId;
	public int deleteFlag;
	public String msgLinkId;
	public int ordernum;
	
	@Override
	public String toString() {
		// The modify type is derived from deleteFlag by SynchronizationUtil rather than stored.
		String en = SynchronizationUtil.getModifytype(deleteFlag);
		StringBuffer sb = new StringBuffer();
		// Keys are fixed: photopath takes serverKey, not path, and objuid takes photoId. A null
		// field is written as the quoted text null, e.g. "albumuid":"null", not as JSON null.
		sb.append("{\"albumuid\":\"").append(escapeJson(albumId))
		.append("\",\"createtime\":\"").append(escapeJson(creatTime))
		.append("\",\"modifytype\":\"").append(escapeJson(en))
		.append("\",\"photolinkuid\":\"").append(escapeJson(photoAlbumLinkId))
		.append("\",\"photoname\":\"").append(escapeJson(name))
		.append("\",\"objuid\":\"").append(escapeJson(photoId))
		.append("\",\"photopath\":\"").append(escapeJson(serverKey))
		.append("\",\"photodesc\":\"").append(escapeJson(note))
		.append("\"}");
		return sb.toString();
	}

	/** escapes a value for use inside a JSON string literal; null stays "null" */
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first, so the backslashes added for quotes and control
		// characters are not doubled again; for example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
}
