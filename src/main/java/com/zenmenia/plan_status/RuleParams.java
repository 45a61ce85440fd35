/*
 * Process-wide cache of rule and lookup data read from the local database: lessons, lesson rules,
 * status rules, input rules and common phrases. Each getter creates its map lazily, loads a
 * missing key once through the matching DB class, and then serves it from memory. clearParams
 * drops every map, so the next call reloads from the database. getInputRuleList turns status rules
 * into input rules for the "report" form, and extractGroupRuleMap groups input rules by group name
 * in list order.
 */
package com.zenmenia.plan_status;

import android.content.Context;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.LessonModel;
import com.zenmenia.model.LessonRuleModel;
import com.zenmenia.model.StatusRuleModel;
import com.zenmenia.sqlite.DataCommonPhraseDB;
import com.zenmenia.sqlite.DataInputRuleDB;
import com.zenmenia.sqlite.DataLessonDB;
import com.zenmenia.sqlite.DataLessonRuleDB;
import com.zenmenia.sqlite.DataStatusRuleDB;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能规则库，包括课程、打分规则、字典等参数
 */
public class RuleParams {

	/**
	 * Prefix of the numbered dynamic columns; the field names are this prefix plus an index, for
	 * example "inputfld0".
	 */
	public static final String FieldBase = "inputfld";
	/**
	 * The FieldSize constants are how many numbered fields each form kind uses, so 60 gives
	 * indices 0 to 59.
	 */
	public static final int FieldSize_Acttest = 60;
	public static final int FieldSize_Homework = 10;
	public static final int FieldSize_Report = 25;
	/**
	 * The MODE constants are the values compared with a rule's inputType or a status rule's mode.
	 */
	public static final int MODE_BIG_EDIT = 5;
	public static final int MODE_CHOICE_DATE = 6;
	public static final int MODE_EDIT = 3;
	public static final int MODE_EDIT_BUTTON = 4;
	public static final int MODE_LESSON_BASE = 50;
	public static final int MODE_RATING = 1;
	public static final int MODE_SEGMENT = 2;
	/**
	 * Keyed by gradetype followed by the date string, because int plus String concatenates, for
	 * example 3 and D give "3"+D.
	 */
	private HashMap<String, LessonModel> lessonMap;
	/**
	 * The rule maps below are keyed by gradetype as a string, for example "3".
	 */
	private Map<String, List<LessonRuleModel>> lessonRuleMap;
	private Map<String, List<StatusRuleModel>> statusRuleMap;
	private Map<String, List<InputRuleModel>> inputRuleMap;
	private Map<String, List<DictionaryModel>> usefulWordMap;
	private String pendingText;
	/**
	 * Eager singleton together with the private constructor, so every caller shares these caches.
	 */
	private static final RuleParams instance = new RuleParams();
	
	/**
	 * Sets each map to null as well as clearing it, so the getters build fresh maps and query the
	 * database again.
	 */
	public void clearParams(){
		if(lessonMap != null){
			lessonMap.clear();
			lessonMap = null;
		}
		if(usefulWordMap!=null){
			usefulWordMap.clear();
			usefulWordMap=null;
		}
		if(lessonRuleMap != null){
			lessonRuleMap.clear();
			lessonRuleMap= null;
		}
		if(statusRuleMap != null){
			statusRuleMap.clear();
			statusRuleMap= null;
		}
		
		if(inputRuleMap != null){
			inputRuleMap.clear();
			inputRuleMap= null;
		}
	}
	
	/**
	 * A LinkedHashMap keeps groups in the order their first rule appears, and each group's rules
	 * keep list order. Rules A1, B1, A2 give A:[A1, A2] then B:[B1].
	 */
	public Map<String, List<InputRuleModel>> extractGroupRuleMap(
			List<InputRuleModel> ruleList) {
		Map<String, List<InputRuleModel>> groupRuleMap = new LinkedHashMap<String, List<InputRuleModel>>();
		for (InputRuleModel inputRuleModel : ruleList) {
			List<InputRuleModel> itemList = groupRuleMap
					.get(inputRuleModel.groupName);
			if (itemList == null) {
				itemList = new ArrayList<InputRuleModel>();
				groupRuleMap.put(inputRuleModel.groupName, itemList);
			}
			itemList.add(inputRuleModel);
		}
		return groupRuleMap;
	}

	private RuleParams(){}
	public static RuleParams getInstance() {
		return instance;
	}
	
	/**
	 * 从今天的课程内获取与字典内同名的字段值
	 */
	public String getTodayLessonValue(Context context, String field, int gradetype) {
		String todayStr = DateUtil.getDateStr(Calendar.getInstance());
		return getLessonValue(context, todayStr, field, gradetype);
	}

	/**
	 * 从课程内获取与字典内同名的字段值
	 */
	public String getLessonValue(Context context, String todayStr, String field,
			int gradetype) {
		// A null lesson from the query is still stored, but it reads back as null, so that date
		// and type are queried again on the next call.
		if (lessonMap == null)
			lessonMap = new HashMap<String, LessonModel>();
		LessonModel lessonModel = lessonMap.get(gradetype + todayStr);
		if (lessonModel == null) {
			DataLessonDB lessonDB = new DataLessonDB(context);
			lessonModel = lessonDB.getLessonByDateAndType_only(todayStr, gradetype);
			lessonMap.put(gradetype + todayStr, lessonModel);
		}
		// Reads the named property from the lesson by reflection. The lesson itself may be null
		// when no lesson exists for that day.
		return CommonMethod.getValueFromReflect(field, lessonModel);
	}

	/**
	 * Phrase lists are cached per type string, on the same lazy pattern as the other getters.
	 */
	public List<DictionaryModel> getUsefulWordList(Context context, String type) {
		if(usefulWordMap==null)
			usefulWordMap=new HashMap<String, List<DictionaryModel>>();
		List<DictionaryModel> modulelist = usefulWordMap.get(type);
		if (modulelist == null) {
			DataCommonPhraseDB wordDB = new DataCommonPhraseDB(
					context);
			modulelist = wordDB.getCommonPhraseListByType(type);
			usefulWordMap.put(type, modulelist);
		}
		return modulelist;
	}

	public List<LessonRuleModel> getLessonRuleList(Context context, int gradetype) {
		if (lessonRuleMap == null)
			lessonRuleMap = new HashMap<String, List<LessonRuleModel>>();
		List<LessonRuleModel> list = lessonRuleMap.get(gradetype + "");
		if (list == null) {
			DataLessonRuleDB ruleDB = new DataLessonRuleDB(context);
			list = ruleDB.getLessonRuleListByGrageType(gradetype);
			lessonRuleMap.put(gradetype + "", list);
		}
		return list;
	}

	public List<StatusRuleModel> getStatusRuleList(Context context, int gradetype) {
		if (statusRuleMap == null)
			statusRuleMap = new HashMap<String, List<StatusRuleModel>>();
		List<StatusRuleModel> list = statusRuleMap.get(gradetype + "");
		if (list == null) {
			DataStatusRuleDB ruleDB = new DataStatusRuleDB(context);
			list = ruleDB.getStatusRuleListByGrageType(gradetype);
			statusRuleMap.put(gradetype + "", list);
		}
		return list;
	}
	
	/** "report"表单的规则由表现规则转换而来，其余按表单类型从录入规则中筛选 */
	public List<InputRuleModel> getInputRuleList(Context context, int gradetype, String formType) {
		List<InputRuleModel> inputList=new ArrayList<InputRuleModel>();
		if("report".equals(formType)){
			inputList=new ArrayList<InputRuleModel>();
			List<StatusRuleModel> statusRuleList = getStatusRuleList(context, gradetype);
			for (StatusRuleModel statusRuleModel : statusRuleList) {
				InputRuleModel inputRuleModel=new InputRuleModel();
				inputRuleModel.extfld1=statusRuleModel.extendfield1;
				inputRuleModel.extfld2=statusRuleModel.extendfield2;
				inputRuleModel.extfld3=statusRuleModel.extendfield3;
				inputRuleModel.groupName="";
				inputRuleModel.formField=statusRuleModel.field;
				inputRuleModel.formName=statusRuleModel.name;
				inputRuleModel.inputType=statusRuleModel.mode;
				inputRuleModel.gradeType=gradetype;
				inputRuleModel.orderNum=statusRuleModel.orderNum;
				inputList.add(inputRuleModel);
			}
			return inputList;
		}
		
		// Other form types share one cached rule list per gradetype, filtered here by formType.
		// formType must be non-null because equals is called on it.
		if (inputRuleMap == null)
			inputRuleMap = new HashMap<String, List<InputRuleModel>>();
		List<InputRuleModel> list = inputRuleMap.get(gradetype + "");
		if (list == null) {
			DataInputRuleDB ruleDB = new DataInputRuleDB(context);
			list = ruleDB.getRuleListByGrageType(gradetype);
			inputRuleMap.put(gradetype + "", list);
		}
		for (InputRuleModel inputRuleModel : list) {
			if(formType.equals(inputRuleModel.formType)){
				inputList.add(inputRuleModel);
			}
		}
		return inputList;
	}
	
	/**
	 * Combines getInputRuleList with extractGroupRuleMap, so a "report" request yields a single
	 * group under the empty-string key.
	 */
	public Map<String, List<InputRuleModel>> getInputGroupRuleMap(Context context, int gradetype, String formType){
		List<InputRuleModel> inputList=getInputRuleList(context, gradetype, formType);
		return extractGroupRuleMap(inputList);
	}
}
