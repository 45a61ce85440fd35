/*
 * Turns a list of table-style models into list rows, each showing a titled table of name/value
 * rows, an unread-count badge and an optional photo grid. getView inflates a row once through
 * getViewByLocation and otherwise repopulates the recycled view. populate reads the unread count
 * from the application, converts the model into a TableModel with one of the fillTableModel
 * overloads, and hands it to initInfoView, which rebuilds the TableLayout from scratch.
 * Rule-driven models are laid out by the input rules from RuleParams, with rating values drawn as
 * repeated images through Html and ImgGetter. Row backgrounds alternate by a running index, using
 * drawable IDs resolved lazily from theme attributes.
 */
package com.zenmenia.plan_status;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.DensityUtil;
import com.zenmenia.common.ImgGetter;
import com.zenmenia.common.ResUtil;
import com.zenmenia.common.listener.ViewScaleTouchListener;
import com.zenmenia.info.PhotoMsgGridAdapter;
import com.zenmenia.model.ActTestModel;
import com.zenmenia.model.ActivityModel;
import com.zenmenia.model.DowncenterModel;
import com.zenmenia.model.FormItemModel;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.LessonModel;
import com.zenmenia.model.MenuModel;
import com.zenmenia.model.ModelInputRuleBase;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.model.TableModel;
import com.zenmenia.model.TimetableContentModel;
import com.zenmenia.model.TimetableModel;
import com.zenmenia.model.WeekReportModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息内容 list adapter
 */
public class ListTableAndPhotoAdapter extends BaseAdapter {
	/**
	 * Minimum row height in dp; generateTextView uses it minus 5, so those text views are at least
	 * 33dp high.
	 */
	static int minHeight = 38;
	static int dpPaddingBottom = 7;
	/**
	 * Starts as an empty list so getCount works before any data is set.
	 */
	private List<? extends ModelTableBase> dataList = new ArrayList<ModelTableBase>();
	private CommonApplication application;

	int dpPaddingLeft = 12;
	/**
	 * HTML snippet for one rating image, filled lazily and repeated once per rating point by
	 * getImgStr.
	 */
	private String imgStr;
	/**
	 * Background resource IDs: indexes 0 and 1 for alternating rows, index 2 for group headers;
	 * filled on first use by initDrawableIDArr.
	 */
	private int[] drawables;
	private ViewScaleTouchListener scaleTouchListener;
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private Activity context;

	/**
	 * One image getter shared by every Html.fromHtml call, created on first need.
	 */
	private ImgGetter ig;

	public ListTableAndPhotoAdapter(Activity context) {
		this.context = context;
		application = (CommonApplication) context.getApplication();
		scaleTouchListener = new ViewScaleTouchListener(context);
	}

	/**
	 * Keeps the given reference rather than a copy, so clearData later empties the caller's list
	 * itself.
	 */
	public void setDataList(List<? extends ModelTableBase> dataList) {
		this.dataList = dataList;
	}

	public List<? extends ModelTableBase> getDataList() {
		return dataList;
	}

	public void clearData() {
		if (dataList != null)
			dataList.clear();
	}

	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void setItemLongClickListener(View.OnLongClickListener listener) {
		itemLongClickListener = listener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder tag and listeners, so only its content is
		// refreshed. The click listeners are attached only when a row is inflated, so the setters
		// should be called before the list builds rows.
		if (convertView != null) {
			populate(convertView, position);
		} else {
			convertView = getViewByLocation(position);
		}

		return convertView;
	}

	private View getViewByLocation(int position) {
		ViewHolder viewHolder = new ViewHolder();
		// 表格样式的布局
		View listItem = LayoutInflater.from(context).inflate(R.layout.table_list_item_common, null);

		viewHolder.imgGrid = (GridView) listItem.findViewById(R.id.photoGrid);
		// Each row owns one PhotoMsgGridAdapter for its whole life; populate fetches it back from
		// the grid and swaps its data instead of creating a new adapter.
		viewHolder.imgGrid.setAdapter(new PhotoMsgGridAdapter(context));

		// 未读消息数量提示
		viewHolder.unreadNum = (TextView) listItem.findViewById(R.id.unread_item_numTxt);
		// The tag must be set before populate, which reads the ViewHolder back from it.
		listItem.setTag(viewHolder);
		populate(listItem, position);

		// 按钮Touch事件统一使用scaleTouchListener
		listItem.setOnTouchListener(scaleTouchListener);
		listItem.setOnClickListener(itemClickListener);
		listItem.setOnLongClickListener(itemLongClickListener);

		return listItem;
	}

	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.location = location;
		ModelTableBase model = dataList.get(location);

		// 没有未读消息的话，隐藏
		int unreadNum = application.getUnreadCountById(model.getId());
		// A count of zero hides the badge entirely; any other value is shown as text.
		if (unreadNum == 0) {
			viewHolder.unreadNum.setVisibility(View.GONE);
		} else {
			viewHolder.unreadNum.setVisibility(View.VISIBLE);
			viewHolder.unreadNum.setText("" + unreadNum);
		}

		// The table is rebuilt on every bind, so a recycled row never keeps rows from the item it
		// showed before.
		initInfoView(view, fillTableModel(model));

		List<PhotoModel> photoList = model.getPhotoList();
		// Null and empty photo lists both hide the grid, so a recycled row does not show the
		// photos of an earlier item.
		if (photoList != null && !photoList.isEmpty()) {
			viewHolder.imgGrid.setVisibility(View.VISIBLE);
			PhotoMsgGridAdapter adapter = (PhotoMsgGridAdapter) viewHolder.imgGrid.getAdapter();
			adapter.setDataList(model.getPhotoList());
			adapter.notifyDataSetChanged();
			CommonMethod.printLog("InfoAdapter-populate_photo de list:" + model.getPhotoList());

		} else {
			viewHolder.imgGrid.setVisibility(View.GONE);
		}
	}
	/**
	 * Picks the layout by the model's runtime type; the first matching instanceof branch wins, and
	 * a model of none of these types gives an empty TableModel with no titles. Rule-driven types
	 * go through the overloads below, the others set their items and titles by hand.
	 */
	private TableModel fillTableModel(ModelTableBase model) {
		TableModel tableModel = new TableModel();

		if (model instanceof StatusModel) {
			StatusModel smodel = (StatusModel) model;
			// The date is passed as the lesson lookup parameter (optParams[0]); the teacher line
			// is added after the rule rows, so it comes last within its group.
			fillTableModel(tableModel, smodel, smodel.date);
			tableModel.setTableItemAsGroup(new FormItemModel("设置老师", new StringBuilder().append(application.getNameById(smodel.posterId)).append(" ")
					.append(smodel.postTime).toString()));
		} else if (model instanceof LessonModel) {
			LessonModel lessonModel = (LessonModel) model;
			// Uses the generic overload with the "lesson" form type; the titles set by the rule
			// pass are then overwritten below.
			fillTableModel(tableModel, lessonModel, lessonModel.gradeType, "lesson", "");

			tableModel.titleLeft = lessonModel.getName4TableItem(application);
			tableModel.titleRight = lessonModel.num;
		} else if (model instanceof WeekReportModel) {
			WeekReportModel reportModel = (WeekReportModel) model;
			tableModel.titleLeft = reportModel.reportdate + "　 " + application.getNameById(reportModel.classuid) + "　 " + reportModel.inputfld25;
			tableModel.titleRight = null;
		} else if (model instanceof MenuModel) {
			MenuModel mModel = (MenuModel) model;
			tableModel.setTableItemAsGroup(new FormItemModel("早餐", mModel.breakfast));
			tableModel.setTableItemAsGroup(new FormItemModel("加餐", mModel.addmeat));
			tableModel.setTableItemAsGroup(new FormItemModel("午餐", mModel.lunch));
			tableModel.setTableItemAsGroup(new FormItemModel("加餐", mModel.addmeat2));
			tableModel.setTableItemAsGroup(new FormItemModel("晚餐", mModel.dinner));

			tableModel.titleLeft = mModel.getName4TableItem(application);
			tableModel.titleRight = mModel.num;

		} else if (model instanceof ActivityModel) {
			ActivityModel aModel = (ActivityModel) model;
			tableModel.setTableItemAsGroup(new FormItemModel("活动名称", aModel.name));

			tableModel.setTableItemAsGroup(new FormItemModel("活动内容", aModel.content));

			tableModel.setTableItemAsGroup(new FormItemModel("地点", aModel.position));
			tableModel.setTableItemAsGroup(new FormItemModel("注意事项", aModel.notice));

			tableModel.titleLeft = aModel.getName4TableItem(application);
			tableModel.titleRight = aModel.num;

		} else if (model instanceof RemindModel) {
			RemindModel rModel = (RemindModel) model;
			tableModel.setTableItemAsGroup(new FormItemModel("主题", rModel.title));

			tableModel.setTableItemAsGroup(new FormItemModel("内容", rModel.content));
			tableModel.titleLeft = rModel.getName4TableItem(application);
			tableModel.titleRight = rModel.num;

		} else if (model instanceof InfoModel) {
			InfoModel iModel = (InfoModel) model;
			tableModel.setTableItemAsGroup(new FormItemModel("主题", iModel.title));

			tableModel.setTableItemAsGroup(new FormItemModel("内容", iModel.content));
			tableModel.titleLeft = iModel.getName4TableItem(application);
			tableModel.titleRight = iModel.num;
		} else if (model instanceof ActTestModel) {
			ActTestModel amodel = (ActTestModel) model;
			fillTableModel(tableModel, amodel);
		} else if (model instanceof HomeWorkModel) {
			HomeWorkModel amodel = (HomeWorkModel) model;
			fillTableModel(tableModel, amodel);
			tableModel.setTableItemAsGroup(new FormItemModel("设置老师", application.getNameById(amodel.teacherId)));
		} else if (model instanceof TimetableModel) {
			TimetableModel tmodel = (TimetableModel) model;
			for (TimetableContentModel contentModel : tmodel.getContentList()) {
				tableModel.setTableItemAsGroup(new FormItemModel(contentModel.timerange, contentModel.content));
			}
			tableModel.titleLeft = tmodel.getName4TableItem(application);
			tableModel.titleRight = null;
		} else if (model instanceof ObserveModel) {
			ObserveModel amodel = (ObserveModel) model;
			// These field names are kept out of the observe table; the list is consumed as matches
			// are found, so a fresh list is built on every call.
			List<String> goneFieldList = new ArrayList<String>();
			goneFieldList.add("observetime");
			goneFieldList.add("sendflag");
			fillTableModel(tableModel, amodel, 0, "observe", goneFieldList);
		} else if (model instanceof DowncenterModel) {
			DowncenterModel amodel = (DowncenterModel) model;
			tableModel.titleLeft = amodel.downtitle + "　 " + amodel.downdesc;
			tableModel.titleRight = null;
		}

		return tableModel;
	}

	/**
	 * Takes the grade type and form type from the model itself.
	 */
	private void fillTableModel(TableModel tableModel, ModelInputRuleBase amodel, String... optParams) {
		fillTableModel(tableModel, amodel, amodel.getGradeType(), amodel.getFormType(), optParams);
	}

	private void fillTableModel(TableModel tableModel, ModelTableBase amodel, int gradeType, String formType, String... optParams) {
		fillTableModel(tableModel, amodel, gradeType, formType, null, optParams);
	}

	private void fillTableModel(TableModel tableModel, ModelTableBase amodel, int gradeType, String formType, List<String> goneFieldList, String... optParams) {
		// Each input rule for this grade and form type becomes at most one row, in the order
		// RuleParams returns them.
		List<InputRuleModel> list = RuleParams.getInstance().getInputRuleList(context, gradeType, formType);

		for (InputRuleModel ruleModel : list) {
			// 隐藏掉的属性字段list处理
			// goneFieldList，将需要不显示在界面中的字段，设置到该list 中
			if (goneFieldList != null && !goneFieldList.isEmpty()) {
				boolean isGone = false;
				for (Iterator<String> iterator = goneFieldList.iterator(); iterator.hasNext();) {
					String goneFieldStr = iterator.next();
					if (ruleModel.formField.equals(goneFieldStr)) {
						isGone = true;
						iterator.remove();// 有就从list中删除
						break;
					}
				}

				// 需要隐藏的字段，不显示在界面上
				if (isGone) {
					continue;
				}
			}

			FormItemModel itemModel = new FormItemModel();

			String value;
			// Older models answer through getFieldValue; others are read by reflection on the
			// field named by formField.
			if (FieldRuleUtil.isOldModelInputRuleBase(amodel)) {
				value = ((ModelInputRuleBase) amodel).getFieldValue(ruleModel.formField);
			} else {
				value = CommonMethod.getValueFromReflect(ruleModel.formField, amodel);
			}

			// Rules whose value is null or empty produce no row.
			if (value == null || value.length() == 0) {
				continue;
			}

			// A rating value becomes that many star images; for example "3" gives three copies of
			// the rating image.
			if (ruleModel.inputType == RuleParams.MODE_RATING) {// 满意度
				itemModel.formValue = getImgSpanned(CommonMethod.getInt(value));

			} else if (ruleModel.inputType > RuleParams.MODE_LESSON_BASE) {
				StringBuffer contentSB = new StringBuffer();

				String lessonContent = RuleParams.getInstance().getLessonValue(context, optParams[0], ruleModel.extfld2, ruleModel.gradeType);
				if (lessonContent == null) {
					lessonContent = "";
				}
				contentSB.append("<font color='#f57920'>内容：").append(lessonContent).append("</font>").append("<br/>");

				if (ruleModel.inputType - RuleParams.MODE_LESSON_BASE == RuleParams.MODE_RATING) {
					value = getImgStr(CommonMethod.getInt(value));
				}
				contentSB.append(value);

				itemModel.formValue = getSpannedFromHtml(contentSB.toString());

			} else {

				itemModel.formValue = value;
			}

			itemModel.formName = ruleModel.formName;
			itemModel.groupName = ruleModel.groupName;
			// Keeping the input type lets initInfoView choose the big layout for MODE_BIG_EDIT
			// items.
			itemModel.model = ruleModel.inputType;
			tableModel.setTableItemAsGroup(itemModel);

		}

		// Set after the rule rows; callers may overwrite both titles afterwards.
		tableModel.titleLeft = amodel.getName4TableItem(application);

		// Only older models supply a number for the right title; for others titleRight stays as
		// the TableModel left it.
		if (FieldRuleUtil.isOldModelInputRuleBase(amodel)) {
			tableModel.titleRight = ((ModelInputRuleBase) amodel).getNum();
		}
	}

	private Spanned getSpannedFromHtml(String source) {
		if (ig == null) {
			ig = new ImgGetter(context);
		}

		// The ImgGetter turns the img tags produced by getImgStr into drawables; no tag handler is
		// passed.
		return Html.fromHtml(source, ig, null);
	}

	private Spanned getImgSpanned(int size) {
		if (ig == null) {
			ig = new ImgGetter(context);
		}

		return Html.fromHtml(getImgStr(size), ig, null);
	}

	// 满意度
	private String getImgStr(int size) {
		// A size of zero or less yields an empty string, so no image is drawn.
		if (imgStr == null) {
			imgStr = CommonMethod.getImgStr("rating_on");
		}

		StringBuffer sourceSB = new StringBuffer();
		for (int i = 0; i < size; i++) {
			sourceSB.append(imgStr);
		}

		return sourceSB.toString();
	}

	protected void initInfoView(View parentView, TableModel tableModel) {
		TableLayout infoTable = (TableLayout) parentView.findViewById(R.id.detailTable0);
		// Removes the previous item's rows before adding new ones.
		infoTable.removeAllViews();

		TextView tableTitle = (TextView) parentView.findViewById(R.id.detailTitileLeft0);
		TextView tableTitleRight = (TextView) parentView.findViewById(R.id.detailTitileRight0);

		tableTitle.setText(tableModel.titleLeft);
		// Hidden with INVISIBLE plus zero width so the left title can take the full width; the
		// else branch undoes both when a recycled row needs the right title again.
		if (tableModel.titleRight == null) {
			tableTitleRight.setVisibility(View.INVISIBLE);
			tableTitleRight.setWidth(0);// 右侧没有内容的话，设置左侧宽度占满
		} else {
			// 复用的行可能被上一项隐藏并设为零宽，这里恢复
			tableTitleRight.setVisibility(View.VISIBLE);
			tableTitleRight.setMinWidth(0);
			tableTitleRight.setMaxWidth(Integer.MAX_VALUE);
			tableTitleRight.setText(tableModel.titleRight);
		}

		// One counter runs across all groups, so the alternating background continues from one
		// group into the next instead of restarting.
		int i = 0;
		for (Map.Entry<String, List<FormItemModel>> entry : tableModel.groupItemMap.entrySet()) {
			String groupStr = entry.getKey();

			// Items with no group name are added without a header row.
			if (groupStr != null && groupStr.length() > 0) {
				infoTable.addView(getGroupNameText(context, groupStr));
			}

			for (FormItemModel tableItemModel : entry.getValue()) {
				if (tableItemModel.model == RuleParams.MODE_BIG_EDIT) {

					infoTable.addView(getBigNameValueView(context, tableItemModel.formName, tableItemModel.formValue, i++));

				} else {
					infoTable.addView(getTableRow(tableItemModel.formName, tableItemModel.formValue, i++));
				}
			}
		}
	}

	public static TextView getBigNameText(Context context, String nameStr) {
		TextView nameTxt = generateTextView(context);
		nameTxt.setText(nameStr);
		nameTxt.setTextAppearance(context, R.style.table_item_name);

		nameTxt.setMaxLines(8);
		return nameTxt;
	}

	public View getBigNameValueView(Context context, String nameStr, CharSequence formValue, int postion) {
		return getBigNameValueViews(context, nameStr, formValue, postion)[0];
	}

	/**
	 * Returns the outer vertical layout at index 0, with its name and value text views at 1 and 2
	 * so callers can style them separately.
	 */
	public View[] getBigNameValueViews(Context context, String nameStr, CharSequence formValue, int postion) {
		View[] views = new View[3];

		LinearLayout layout = new LinearLayout(context);
		views[0] = layout;

		views[1] = getBigNameText(context, nameStr);
		views[2] = getBigValueText(context, formValue);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(views[1]);
		// 分割线
		View view = new View(context);
		layout.addView(view);

		// The layout params exist only after addView, which gives the child LinearLayout defaults;
		// read before that they would be null.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Makes a one-pixel-high divider inset by 10dp on both sides.
		params.height = 1;
		params.leftMargin = DensityUtil.dip2px(context, 10);
		params.rightMargin = params.leftMargin;
		view.setBackgroundColor(0xEEBBBBBB);

		layout.addView(views[2]);

		// Even positions get the first background, odd ones the second.
		layout.setBackgroundResource(getDrawableIDByPos(postion));

		return views;
	}

	public static TextView getBigValueText(Context context, CharSequence formValue) {
		TextView nameTxt = generateTextView(context);
		nameTxt.setText(formValue);
		nameTxt.setTextAppearance(context, R.style.table_item_value_limitlength);

		return nameTxt;
	}

	public static TextView getGroupNameText(Context context, String nameStr, Drawable drawable) {
		TextView nameTxt = generateTextView(context);
		nameTxt.setText(nameStr);
		nameTxt.setTextAppearance(context, R.style.info_detail_title);
		nameTxt.setGravity(Gravity.CENTER);

		nameTxt.setBackgroundDrawable(drawable);
		return nameTxt;
	}

	public static TextView getGroupNameText(Context context, String nameStr, int resID) {
		TextView nameTxt = generateTextView(context);
		nameTxt.setText(nameStr);
		nameTxt.setTextAppearance(context, R.style.info_detail_title);
		nameTxt.setGravity(Gravity.CENTER);

		nameTxt.setBackgroundResource(resID);
		return nameTxt;
	}

	private TextView getGroupNameText(Context context, String nameStr) {
		return getGroupNameText(context, nameStr, getDrawableIDGroup());
	}

	private static TextView generateTextView(Context context) {
		TextView nameTxt = new TextView(context);
		nameTxt.setGravity(Gravity.CENTER_VERTICAL);
		// With a minHeight of 38 this gives a 33dp minimum, plus 12dp padding on the left and 6dp
		// above and below.
		nameTxt.setMinimumHeight(DensityUtil.dip2px(context, minHeight - 5));

		int leftPx = DensityUtil.dip2px(context, 12);
		nameTxt.setPadding(leftPx, leftPx / 2, 0, leftPx / 2);
		return nameTxt;
	}

	int getPx(int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	private int getDrawableIDGroup() {
		if (drawables == null) {
			initDrawableIDArr();
		}
		return drawables[2];
	}

	private int getDrawableIDByPos(int pos) {
		if (drawables == null) {
			initDrawableIDArr();
		}
		// The lowest bit selects the background: position 4 gives index 0, position 5 gives index
		// 1. Index 2, the group background, is never chosen here.
		return drawables[pos & 0x01];
	}

	/**
	 * The IDs are looked up from theme attributes of the current context, so they follow the
	 * activity's theme.
	 */
	private void initDrawableIDArr() {
		drawables = new int[3];

		drawables[0] = ResUtil.getResID(context, R.attr.tableitem_center_tint_sel);
		drawables[1] = ResUtil.getResID(context, R.attr.tableitem_center_color_sel);
		drawables[2] = ResUtil.getResID(context, R.attr.tableitem_group_sel);
	}

	private TableRow getTableRow(String name, CharSequence value, int postion) {
		TableRow tableRow = new TableRow(context);
		tableRow.setBackgroundResource(getDrawableIDByPos(postion));

		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		TextView nameTxt = new TextView(context);
		// The name column is capped at 135dp so long names wrap instead of pushing the value
		// aside.
		nameTxt.setMaxWidth(getPx(135));
		TextView valueTxt = new TextView(context);

		tableRow.setMinimumHeight(getPx(minHeight));
		nameTxt.setPadding(getPx(dpPaddingLeft), 0, 0, 0);
		// These paddings are plain pixels, unlike the dp-converted name padding.
		valueTxt.setPadding(18, 0, 22, 0);

		nameTxt.setTextAppearance(context, R.style.table_item_name);
		valueTxt.setTextAppearance(context, R.style.table_item_value_limitlength);

		// Values longer than eight lines are cut off.
		valueTxt.setMaxLines(8);

		nameTxt.setText(name);
		valueTxt.setText(value);

		tableRow.addView(nameTxt);
		tableRow.addView(valueTxt);

		return tableRow;
	}

	/**
	 * Per-row holder stored as the row view's tag.
	 */
	class ViewHolder {
		GridView imgGrid;

		// 未读消息
		TextView unreadNum;

		/**
		 * Position of the item currently bound, updated on every populate.
		 */
		int location;

		View itemView;
	}

}
