/*
 * Shows a calendar grid cell with a date in two text views, yangli and nongli, plus an event count
 * that is inflated lazily. initItemView records the layout's default text colors so setData can
 * restore them when a reused cell goes from a special day back to an ordinary one. Selected items
 * get the calendar_select background, and the inherited unread view is replaced by one that
 * displays nothing.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemCalendar;
import solritec.free.tableitem.view.util.DynamicShowHideTextView;
import solritec.free.tableitem.view.util.DynamicShowHideView;

public class TableItemCalendarView extends TableItemGridItemView {

	DynamicCalEventView eventNumView;

	public TableItemCalendarView(final Context context, final TableItem tableItem) {
		super(context, tableItem);
	}

	TextView yangliTxt;

	private int yangliTxtColor;

	TextView nongliTxt;

	private int nongliTxtColor;

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		itemView = layoutInflater.inflate(R.layout.table_item_calendar_item, null);

		yangliTxt = (TextView) itemView.findViewById(R.id.table_item_calendar_date_yangli);
		// Captured once at inflation; setData needs these to return to the layout's colors after
		// overriding them.
		yangliTxtColor = yangliTxt.getTextColors().getDefaultColor();
		nongliTxt = (TextView) itemView.findViewById(R.id.table_item_calendar_date_nongli);
		nongliTxtColor = nongliTxt.getTextColors().getDefaultColor();
		eventNumView = new DynamicCalEventView();

		return itemView;
	}

	@Override
	protected boolean isNeedSetUnreadNum() {
		return true;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	/**
	 * Created on the first request and reused afterwards.
	 */
	@Override
	protected DynamicShowHideTextView getUnreadDynamicView() {
		if (unreadTxt == null)
			unreadTxt = new UnReadCalendarView(itemView);
		return unreadTxt;
	}
	
	@Override
	protected void setBackGroundCustom(final TableItem tableItem, int location) {
		if (tableItem instanceof TableItemCalendar.CalendarItem
				&& ((TableItemCalendar.CalendarItem)tableItem).isSelected) {
			setBackGround(R.color.calendar_select);
		} else {
			super.setBackGroundCustom(tableItem, location);
		}
	}

	@Override
	public void setData(TableItem item) {
		if (item instanceof TableItemCalendar.CalendarItem){
			TableItemCalendar.CalendarItem calendarItem = (TableItemCalendar.CalendarItem) item;
			// Out-of-month days are checked first, so they keep the faint colors even when they
			// are also today or a weekend. Within the month, the current day wins over the
			// weekend.
			if (!calendarItem.isMainMonthDay) {
				yangliTxt.setTextColor(0x666e6e6e);
				nongliTxt.setTextColor(0x556e6e6e);
			} else {
				if (calendarItem.isCurrentDay){
					yangliTxt.setTextColor(0xff87a031);
					nongliTxt.setTextColor(0xff87a031);
				} else if (calendarItem.isWeekend) {
					yangliTxt.setTextColor(0xffe6832b);
					nongliTxt.setTextColor(0xffe6832b);
				} else {
					yangliTxt.setTextColor(yangliTxtColor);
					nongliTxt.setTextColor(nongliTxtColor);
				}
			}
			yangliTxt.setText(calendarItem.yangLi);
			nongliTxt.setText(calendarItem.nongLi);
			// A count of 0 gives false and the text "0"; a count of 3 gives true and "3".
			eventNumView.setData(calendarItem.eventNum != 0, calendarItem.eventNum + "");
		}
	}

	class DynamicCalEventView extends DynamicShowHideView<TextView,CharSequence> {

		@Override
		protected void setData(CharSequence value) {
			view.setText(value);
		}

		@Override
		protected TextView initView() {
			final ViewStub eventNumViewStub = (ViewStub) itemView.findViewById(R.id.table_item_calendar_eventnum);
			return (TextView) eventNumViewStub.inflate();
		}
	}

	class UnReadCalendarView extends UnreadDynamicView {

		public UnReadCalendarView(View itemView) {
			super(itemView);
		}

		@Override
		protected void setData(CharSequence value) {
			// do nothing, calendar 不需要显示未读数
		}

	}
	
}
