/*
 * Drives a date-based page title. It builds title models whose id and name are both a date string,
 * and it moves the title one unit of dateField (a month by default) back or forward or sets it
 * from a date dialog. Every change goes through the activity's setTitleAndDoOther, so the activity
 * can refuse the switch. The current date is read back from the first ten characters of titleText,
 * so the title must begin with a ten-character date.
 */
package com.zenmenia.common;

import android.view.View;

import com.zenmenia.model.DictionaryModel;
import com.melleno.component.dialog.DateDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;
import solritec.free.listener.OnResultListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期 处理方式 对象
 * 功能：根据标题上的日期 切换前一页、后一页 或选择日期
 */
public class CommonSimplyDateHandler {
    private CommonSimplyActivity commonSimplyActivity;
    	//日期每次切换时调整的字段 默认为月
    private int dateField = Calendar.MONTH;
    public CommonSimplyDateHandler(CommonSimplyActivity commonSimplyActivity) {
        this.commonSimplyActivity = commonSimplyActivity;
    }
    /**
     * 以当前日期作为标题数据
     */
    public List<? extends ChoiceModelInterface> titleDataList() {
        ChoiceModelInterface model = getTitleModel(DateUtil.getDateStr(Calendar.getInstance()));
        return Arrays.asList(model );
    }

    /**
     * true 可以切换。
     * 功能：切换前一页
     */
    public boolean previousHandleEvent() {
        boolean result = false;
        try {
            // Any failure while parsing or switching is printed and reported as false, meaning no
            // switch.
            Calendar calendar = DateUtil.getCalendarByStr(getCurrDate(),2);
            calendar.add(dateField, -1);
            result = commonSimplyActivity.setTitleAndDoOther(getTitleModel(DateUtil.getDateStr(calendar)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * true 可以切换。
     * 功能：切换后一页
     */

    public boolean nextHandleEvent() {
        boolean result = false;
        try {
            Calendar calendar = DateUtil.getCalendarByStr(getCurrDate(),2);
            // Works like previousHandleEvent but one unit forward. With the default month field, a
            // title on the 31st moves to the last day of a shorter next month, because
            // Calendar.add clamps the day.
            calendar.add(dateField, 1);
            result = commonSimplyActivity.setTitleAndDoOther(getTitleModel(DateUtil.getDateStr(calendar)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ChoiceModelInterface getTitleModel(String dateStr) {
        DictionaryModel model = new DictionaryModel();
        // The date string serves as both the id and the display name.
        model.id = dateStr;
        model.name = dateStr;
        return model;
    }

    public void titleClick(View v) {
        DateDialogUtil.showDateDia(commonSimplyActivity, new OnResultListener() {
            @Override
            public void onResult(String result, int what) {
                try {
                    // Exceptions are swallowed, so a failed switch from the dialog leaves the
                    // title unchanged and shows no message.
                    commonSimplyActivity.setTitleAndDoOther(getTitleModel(result));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取开始和结束时间 共两个值
     * @return
     */
    public String[] getBeginEndStr() {
        String[] arr = null;
        try {
            arr = new String[2];
            // Builds string bounds around the whole month of the title: the yyyy-MM prefix plus
            // -00 and -32, which compare as text below any -01 and above any -31. If the title
            // cannot be read, the exception is printed and a two-element array of nulls is
            // returned.
            String baseDate = getCurrDate().substring(0, 7);// 年月 yyyy-MM
            arr[0] = baseDate + "-00";
            arr[1] = baseDate + "-32";
        } catch (Exception e) {
            CommonMethod.printException(e);
        }
        return arr;
    }

    /**
     * 获取标题上的当前日期
     */
    public String getCurrDate() {
        String currDate = null;
        try {
            // Returns null when the title is shorter than ten characters or cannot be read.
            currDate = commonSimplyActivity.titleText.getText().toString().substring(0, 10);
        } catch (Exception e) {
        }
        return currDate;
    }
}
