/*
 * Holds one plan's id and the text for each meal slot of the day.
 */
package com.zenmenia.model;

public class PlanModel {
	public String id, breakfast, forenoon, lunch, afternoon, dinner, addmeat;
}
