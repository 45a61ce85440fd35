package com.melleno.component.model;

/**
 * 组选择模型，仅作组标题显示（组模式下选中位置只针对数据model）
 *
 */
public class ChoiceModelGroup implements ChoiceModelGroupInterface {
	private String id;
	private String name;
	private String groupName;

	/**
	 * @param id 唯一标志
	 * @param name 显示名称
	 * @param groupName 所在组名称
	 */
	public ChoiceModelGroup(String id, String name, String groupName) {
		this.id = id;
		this.name = name;
		this.groupName = groupName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * 始终为组
	 */
	@Override
	public boolean isGroup() {
		return true;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}
}
