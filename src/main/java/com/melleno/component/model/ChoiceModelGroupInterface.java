package com.melleno.component.model;

/**
 * 可作为组的ChoiceModelInterface,(多选显示含有多个数据)
 *
 */
public interface ChoiceModelGroupInterface extends ChoiceModelInterface {

	/**
	 * 返回此数据是否为组;
	 *
	 * @return
	 */
	public boolean isGroup();

	/**
	 * 返回组名称
	 *
	 * @return
	 */
	public String getGroupName();
}
