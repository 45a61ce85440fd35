/*
 * Pairs a type string with its last modification time string.
 */
package com.zenmenia.model;

public class LastModifytimeModel {
	public String type;
	public String time;
	public LastModifytimeModel(){}
}
