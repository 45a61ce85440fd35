package com.melleno.component.model;

/**
 * 用于唯一的选择的模型基类
 *
 */
public interface ChoiceModelInterface {
	/**
	 * 返回此数据的唯一标志
	 *
	 * @return
	 */
	public String getId();

	/**
	 * 返回此数据的内容
	 *
	 * @return
	 */
	public String getName();
}
