package solritec.free.tableitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import solritec.free.tableitem.TableItemCalendar.CalendarItem;
import solritec.free.tableitem.view.TableItemPlayRecordView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 表格项列表：点击报告行与格子的列，不可点的行不报告
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableItemAdapterTest {

	private final List<int[]> clicks = new ArrayList<int[]>();
	private final List<TableItem> clickedItems = new ArrayList<TableItem>();

	private MyListView newListView(Activity activity, TableItemAdapter adapter) {
		MyListView listView = new MyListView(activity);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnTableItemClickBaseResult(adapter) {
			@Override
			public void onItemClick(TableItemView view, int position, int column, TableItem item,
					TableItemModelSuper model) {
				clicks.add(new int[] { position, column });
				clickedItems.add(item);
			}
		});
		activity.setContentView(listView);
		return listView;
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
	}

	@Test
	public void clickReportsRowAndCellColumn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.Theme_Green_Classic);
		TableItemAdapter adapter = new TableItemAdapter(activity);
		MyListView listView = newListView(activity, adapter);

		List<CalendarItem> week = new ArrayList<CalendarItem>();
		for (int i = 1; i <= 7; i++) {
			week.add(new CalendarItem("初" + i, String.valueOf(i)));
		}
		week.get(3).eventNum = 2;
		TableItemGridTitle head = new TableItemGridTitle(Arrays.asList(
				new TableItemGridTitle.GridTitleItem("日期"), new TableItemGridTitle.GridTitleItem("班级")));
		TableItemTitle title = new TableItemTitle("十二月", "3");
		title.clickable = false;
		adapter.setDataList(new ArrayList<TableItem>(Arrays.asList(title, head, new TableItemCalendar(week))));
		adapter.notifyDataSetChanged();
		layout(listView);

		// 列表第 0 行是下拉刷新的头部
		View titleRow = listView.getChildAt(1);
		assertEquals("十二月", ((TextView) titleRow.findViewById(R.id.table_item_title_txt)).getText().toString());
		assertEquals("回复 3", ((TextView) titleRow.findViewById(R.id.table_item_reply_num)).getText().toString());
		titleRow.performClick();
		assertEquals(0, clicks.size());

		// 表头行整行点击，列为 0
		listView.getChildAt(2).performClick();
		// 日历行按格点击，报告格子的列
		LinearLayout cells = (LinearLayout) listView.getChildAt(3).findViewById(R.id.table_grid_layout);
		View fourthDay = null;
		int cellIndex = 0;
		for (int i = 0; i < cells.getChildCount(); i++) {
			if (cells.getChildAt(i).getTag() instanceof TableItemView && cellIndex++ == 3) {
				fourthDay = cells.getChildAt(i);
			}
		}
		assertEquals("2", ((TextView) ((ViewGroup) fourthDay).getChildAt(2)).getText().toString());
		fourthDay.performClick();

		assertEquals(2, clicks.size());
		assertEquals(1, clicks.get(0)[0]);
		assertEquals(0, clicks.get(0)[1]);
		assertEquals(2, clicks.get(1)[0]);
		assertEquals(3, clicks.get(1)[1]);
		assertSame(week.get(3), ((TableItemCalendar) clickedItems.get(1)).dataList.get(clicks.get(1)[1]));
	}

	@Test
	public void reusedRecordRowPlaysShownRecord() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<DataSource> opened = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			opened.add(ds);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		// 录音行被复用，换成另一条录音后点播放：播放的是显示的这条
		TableItemPlayRecord first = new TableItemPlayRecord("一", "/sdcard/a.amr");
		TableItemPlayRecordView row = (TableItemPlayRecordView) first.newView(activity, null);
		row.bindData(first, 0);
		row.bindData(new TableItemPlayRecord("二", "/sdcard/b.amr"), 1);
		row.itemView.findViewById(R.id.table_item_playrecord).performClick();
		assertEquals(DataSource.toDataSource("/sdcard/b.amr"), opened.get(opened.size() - 1));
	}
}
