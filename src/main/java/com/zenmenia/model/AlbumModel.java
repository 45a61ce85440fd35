/*
 * Serializable album record offered to choice lists through ChoiceModelInterface, where albumId
 * serves as the item ID and name as its label.
 */
package com.zenmenia.model;

import com.melleno.component.model.ChoiceModelInterface;

import java.io.Serializable;

public class AlbumModel implements Serializable, ChoiceModelInterface{
	private static final long serialVersionUID = -6454615030969032468L;
	/**
	 * 相册名称
	 */
	private String name;
	/**
	 * 创建时间
	 */
	private String creatTime;
	/**
	 * 相册id
	 */
	private String albumId;
	/**
	 * 文件总数
	 */
	private int photoNum;
	/**
	 * 相册路径
	 */
	private String path;
	
	/**
	 * Public fields with no accessors, unlike the private fields above.
	 */
	public String sendStatus_mobile;
	public int deleteFlag;
	public String serverKey;
	
	/**
	 * getId and getAlbumId both return albumId, so setAlbumId changes the choice ID too.
	 */
	@Override
	public String getId() {
		return albumId;
	}
	@Override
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
	public int getPhotoNum() {
		return photoNum;
	}
	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	

}
