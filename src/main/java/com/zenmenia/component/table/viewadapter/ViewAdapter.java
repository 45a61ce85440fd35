package com.zenmenia.component.table.viewadapter;

/**
 * 表格中一个显示组件：取值、恢复默认值、取组件本身
 */
public abstract class ViewAdapter implements solritec.free.tableitem.view.util.ViewAdapter {
}
