/*
 * Holds three strings that identify an item of info, its type and its link id.
 */
package com.zenmenia.model;

public class ReadLogModel {
	public String infoId;

	public String infoType;

	public String infoLinkId;
}
