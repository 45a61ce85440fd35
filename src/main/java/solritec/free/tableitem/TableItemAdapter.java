/*
 * An adapter that shows a flat list of TableItems, which are either added directly or generated
 * from models. Models are kept in a parallel list so that callers can count them and pass them on,
 * and each generated item is stamped with its model for click callbacks. A view type is assigned
 * to each concrete TableItem class the first time that class is seen. getView reuses a recycled
 * view only when the item's type is tracked, then binds the data and attaches the click listener.
 */
package solritec.free.tableitem;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import solritec.free.tableitem.view.TableItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表格项列表的 adapter。数据可直接给出表格项，也可给出模型，由模型生成表格项
 */
public class TableItemAdapter extends BaseAdapter {

	/** 同一 ListView 中最多的表格项种类 */
	private static final int MAX_VIEW_TYPE = 30;

	protected Context context;
	protected List<TableItem> dataList = new ArrayList<TableItem>();
	/**
	 * Only models added through addDataItemModel are recorded here; items added directly do not
	 * change this list.
	 */
	protected ArrayList<TableItemModelSuper> dataModelList = new ArrayList<TableItemModelSuper>();
	/** true：模型显示简介列表；false：显示一般列表 */
	public boolean introFlag = false;
	protected OnTableItemClickBaseResult onItemClickListener;
	/** 每种表格项类各用一种 view type */
	private final List<Class<?>> viewTypeList = new ArrayList<Class<?>>();

	public TableItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The given list is kept as it is, not copied. The model list is emptied because these items
	 * no longer come from recorded models.
	 */
	public void setDataList(List<TableItem> dataList) {
		this.dataList = dataList;
		dataModelList.clear();
	}

	public List<TableItem> getDataList() {
		return dataList;
	}

	public void addDataItem(TableItem item) {
		dataList.add(item);
	}

	/**
	 * 加入一个模型及其生成的表格项
	 */
	public void addDataItemModel(TableItemModelSuper model) {
		dataModelList.add(model);
		// The model is recorded even if it yields no items, so getCount_ItemModel still counts it.
		dataList.addAll(handleItemModel(Collections.singletonList(model)));
	}

	/**
	 * 只显示一个模型的表格项
	 */
	public void setDataTableItemModel(TableItemModelSuper model) {
		clearData();
		addDataItemModel(model);
	}

	/**
	 * 由模型生成表格项，每项记下所属模型
	 */
	protected List<TableItem> handleItemModel(List<? extends TableItemModelSuper> list) {
		Application application = (Application) context.getApplicationContext();
		List<TableItem> itemList = new ArrayList<TableItem>();
		for (TableItemModelSuper model : list) {
			// introFlag must be set before models are added; items that were already generated are
			// not rebuilt when the flag changes.
			List<TableItem> modelItems = introFlag ? model.getTableItemIntroList(application)
					: model.getTableItemList(application);
			if (modelItems == null)
				continue;
			for (TableItem item : modelItems) {
				// This overwrites any model the item held before.
				item.tableItemModel = model;
			}
			itemList.addAll(modelItems);
		}
		return itemList;
	}

	/** 已加入的模型，列表本身可用于序列化传递 */
	public List<TableItemModelSuper> getDataModelList() {
		return dataModelList;
	}

	/** 已加入的模型数，分页时作为起始位置 */
	public int getCount_ItemModel() {
		return dataModelList.size();
	}

	public void clearData() {
		dataList.clear();
		dataModelList.clear();
	}

	public void setOnItemClickListener(OnTableItemClickBaseResult onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView asks for this count when the adapter is set, so the fixed value has to cover the
	 * types that getItemViewType assigns later.
	 */
	@Override
	public int getViewTypeCount() {
		return MAX_VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Type numbers follow the order in which classes first appear: items of classes A, B, A
		// get types 0, 1, 0.
		Class<?> cls = dataList.get(position).getClass();
		int type = viewTypeList.indexOf(cls);
		if (type < 0) {
			// The 31st distinct class and every class after it get IGNORE_ITEM_VIEW_TYPE, so their
			// views are never recycled.
			if (viewTypeList.size() >= MAX_VIEW_TYPE)
				return IGNORE_ITEM_VIEW_TYPE;
			viewTypeList.add(cls);
			type = viewTypeList.size() - 1;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TableItem item = dataList.get(position);
		TableItemView tableItemView;
		// 只复用同一类表格项的界面
		if (convertView != null && convertView.getTag() instanceof TableItemView
				&& getItemViewType(position) != IGNORE_ITEM_VIEW_TYPE) {
			tableItemView = (TableItemView) convertView.getTag();
		} else {
			// A new view is built when there is nothing to reuse. TableItemView's constructor
			// stores itself in the view's tag, and both the reuse check above and the click
			// listener rely on that.
			tableItemView = item.newView(context, parent);
		}
		// Binding also runs on reused views, so every piece of row-specific state has to be set
		// during bindData.
		tableItemView.bindData(item, position);
		// 不可点击的行不设监听
		tableItemView.setOnItemClickListener(item.clickable ? onItemClickListener : null);
		// setOnClickListener makes a view clickable even when given null, so clickable is switched
		// off again afterwards for rows that must not respond.
		if (!item.clickable) {
			tableItemView.itemView.setClickable(false);
		}
		return tableItemView.itemView;
	}
}
