/*
 * Plain name/value pair for one form entry, optionally tagged with a group name; the value is a
 * CharSequence so styled text can be stored.
 */
package com.zenmenia.model;

public class FormItemModel{
	public CharSequence formValue;
	public String formName;
	public String groupName;
	
	public int model=0;//0:text,  1:photo
	public FormItemModel(){}
	
	public FormItemModel(String formName, CharSequence formValue) {
		this.formValue=formValue;
		this.formName=formName;
	}
	public FormItemModel(String formName, CharSequence formValue, String groupName) {
		this.formValue=formValue;
		this.formName=formName;
		this.groupName=groupName;
	}
}
