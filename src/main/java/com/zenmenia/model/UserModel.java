/*
 * User that can be offered as a choice and carries teacher and baby lists and class ids. isFamily
 * is true only when userType is exactly "0", so a null userType counts as not family.
 */
package com.zenmenia.model;

import com.melleno.component.model.ChoiceModelInterface;

import java.util.List;
import java.util.Set;

public class UserModel implements ChoiceModelInterface {
	public String name;
	public String id;
	public String headPhotokey;
	public String userType;
	public String gender;
	public List<UserModel> teacherList;
	public List<BabyModel> babyList;
	public Set<String> classIdSet;
	public String teacherType;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public boolean isFamily() {
		return "0".equals(userType);
	}

}
