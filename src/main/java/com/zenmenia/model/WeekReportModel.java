/*
 * Weekly class report that renders in two forms: a compact intro grid and a full detail list
 * driven by input rules. The intro grid shows the report date, the class name and one input field.
 * The detail list joins a title row, a class-name row and the field rows that FieldRuleUtil builds
 * from the rules and from this model.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableGridValueUnreadNum;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.plan_status.FieldRuleUtil;
import com.zenmenia.plan_status.RuleParams;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGridValue;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeekReportModel extends TableItemModelBase implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 9094930932651102825L;
	public String objuid;
	public String dateaera;
	public String classuid;
	public String teacheruid;
	public int gradetype;
	public String reportdate;
	/**
	 * Generic input slots with no fixed meaning in this class; only inputfld25 is referenced here,
	 * as the third intro grid cell.
	 */
	public String inputfld0;
	public String inputfld1;
	public String inputfld2;
	public String inputfld3;
	public String inputfld4;
	public String inputfld5;
	public String inputfld6;
	public String inputfld7;
	public String inputfld8;
	public String inputfld9;
	public String inputfld10;
	public String inputfld11;
	public String inputfld12;
	public String inputfld13;
	public String inputfld14;
	public String inputfld15;
	public String inputfld16;
	public String inputfld17;
	public String inputfld18;
	public String inputfld19;
	public String inputfld20;
	public String inputfld21;
	public String inputfld22;
	public String inputfld23;
	public String inputfld24;
	public String inputfld25;
	public String inputfld26;
	public String inputfld27;
	public String inputfld28;
	public String inputfld29;
	public String inputfld30;
	public String inputfld31;
	public String inputfld32;
	public String inputfld33;
	public String inputfld34;
	public String inputfld35;
	public String inputfld36;
	public String inputfld37;

	@Override
	public List<TableItem> getTableItemIntroList(Application application) {
		List<TableItem> itemList = new ArrayList<TableItem>();
		// Cells go in a fixed order: report date, class name looked up by classuid, then
		// inputfld25; the cast requires the Application to be a CommonApplication.
		TableItem homeTableGridItem = new TableGridValueUnreadNum(
				application, Arrays.asList(new TableItemGridValue.GridValueItem(reportdate),new TableItemGridValue.GridValueItem(
						((CommonApplication) application).getNameById(classuid)),new TableItemGridValue.GridValueItem(inputfld25)));
		itemList.add(homeTableGridItem);
		return itemList;
	}
	
	@Override
	public List<TableItem> getTableItemList(Application application) {
		CommonApplication cApplication = (CommonApplication) application;
		// The form type is the literal "weekreport" and the grade type comes from the gradetype
		// field, because the inherited getters still return -1 and null.
		List<InputRuleModel> inputRuleList = RuleParams.getInstance()
				.getInputRuleList(cApplication, gradetype, "weekreport");
			List<TableItem> itemList = new ArrayList<TableItem>();
			itemList.add(new TableTitleItemUnreadNum(application,
					getName4TableItem(cApplication)));
			// The class row goes before the rule rows, so it shows directly under the title.
			itemList.add(new TableItemNameValueShrink("班级", cApplication
					.getNameById(classuid)));
			itemList.addAll(FieldRuleUtil.getTableItemListFromRule(
					inputRuleList, this));
			return itemList;
	}

	@Override
	public String getName() {
		return reportdate;
	}

	@Override
	public String getId() {
		return objuid;
	}

	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {

	}

	/**
	 * Both the list name and the table title are reportdate, so two reports with the same date
	 * show identical titles.
	 */
	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		return reportdate;
	}

}
