/*
 * Shows a date picker and reports the chosen date as a string formatted by DateUtil.getDateStr.
 * The overloads all funnel into the four-argument version, using the current date when no Calendar
 * is given; the result goes to a TextView, to an OnResultListener, or to both, and either may be
 * null.
 */
package com.melleno.component.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import solritec.free.date.DateUtil;
import solritec.free.listener.OnResultListener;

import java.util.Calendar;

public class DateDialogUtil{
	
	public static void showDateDia(Activity context,final TextView dateText){
		showDateDia(context, dateText, null);
	}
	
	public static void showDateDia(Activity context,final OnResultListener resultListener){
		// The cast picks the TextView overload, since a bare null would also match the Calendar
		// one.
		showDateDia(context, (TextView)null, resultListener);
	}
	
	public static void showDateDia(Activity context,final TextView dateText,final OnResultListener resultListener){
		showDateDia(context, Calendar.getInstance(), dateText, resultListener);
	}
	
	public static void showDateDia(Activity context,final Calendar calendar,final OnResultListener resultListener){
		showDateDia(context, calendar, null, resultListener);
	}
	
	public static void showDateDia(Context context,final Calendar calendar,final TextView dateText,final OnResultListener resultListener){
		try{
			new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					// The picker's month is zero-based like Calendar.MONTH, so it is stored
					// unchanged; the caller's Calendar is changed in place.
					calendar.set(year, monthOfYear, dayOfMonth);
					String endDate = DateUtil.getDateStr(calendar);
					if(dateText!=null)
						dateText.setText(endDate);
					if(resultListener!=null)
						resultListener.onResult(endDate,0);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}catch(Exception e){
			// Failures while building the dialog, including a null calendar, are only printed, and
			// no dialog appears.
			e.printStackTrace();
		}
	}
	
}
