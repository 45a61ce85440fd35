/*
 * Shows photos grouped by creation day in a pull-to-refresh list. getDataList reads photos
 * matching albumId > '' from the database and buckets them by the first ten characters of their
 * creation time, keeping the order the query returns. Each bucket becomes a row with month and day
 * labels. A long press on a photo opens a popup whose delete button removes the remembered photo,
 * starts a synchronization and rebuilds the list. The list is rebuilt on create, on refresh and on
 * each new intent.
 */
package com.zenmenia.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.menuitem.MenuItemMYAlbum;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.TimerPhotoModel;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TimerPhotoListActivity extends BaseActionBarActivity {

	private TimerPhotoListAdapter adapter;
	private MyListView listView;
	private PhotoModel currPhotoModel;
	private DataPhotoDB photoDB;

	/**
	 * Menu id for the album entry; onOptionsItemSelected matches clicks against it.
	 */
	private final int albummenuid = 12323;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemMYAlbum menuItemMYAlbum = new MenuItemMYAlbum(this, albummenuid);
		menu.add(11, menuItemMYAlbum.menuID, 0, menuItemMYAlbum.title)
				.setIcon(menuItemMYAlbum.iconID).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (albummenuid == item.getItemId()) {
			startActivity(new Intent(TimerPhotoListActivity.this, AlbumListActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.table_list_common);

		photoDB = new DataPhotoDB(this);

		adapter = new TimerPhotoListAdapter(this);

		listView = (MyListView) findViewById(R.id.tableList);
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new ItemClickListener());
		// Passed through the list adapter into each day's photo grid, so it fires for individual
		// photos.
		adapter.setItemLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				View view = getLayoutInflater().inflate(R.layout.choice_photo_edit, null);
				view.findViewById(R.id.spiltLineView).setVisibility(View.GONE);
				view.findViewById(R.id.choiceSeeBtn).setVisibility(View.GONE);
				showPopWindowAsDropDown(view, v);

				// The pressed view's tag is taken as the photo model and kept for choiceClick's
				// delete.
				currPhotoModel = (PhotoModel) v.getTag();
				return true;
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh rebuilds the rows from the database synchronously on this thread.
				getDataListAndUpdateView();
			}

			@Override
			public void onLoadMore() {

			}
		});
		// Hides the footer; onLoadMore does nothing.
		listView.setFootViewVisibility(View.GONE);

		getDataListAndUpdateView();

		setTitle("图片足迹");
	}

	protected void getDataListAndUpdateView() {
		adapter.setDataList(getDataList());
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete(0, 0);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getDataListAndUpdateView();
		super.onNewIntent(intent);
	}

	/**
	 * Only the delete button acts; any click here closes the popup.
	 */
	public void choiceClick(View view) {
		switch (view.getId()) {
		case R.id.choiceDeleteBtn:
			// Deletes the model remembered from the last long press.
			photoDB.deletePhoto(currPhotoModel);
			new SynchronizationUtil((CommonApplication) getApplicationContext()).synchronization(null);
			getDataListAndUpdateView();
			break;

		}
		dismissPopWindow();
	}

	private List<TimerPhotoModel> getDataList() {
		long start = System.currentTimeMillis();
		List<PhotoModel> photoList = getPhotoModelList();
		List<TimerPhotoModel> list = new ArrayList<TimerPhotoModel>();
		// LinkedHashMap keeps days in first-seen order, so row order follows the query order.
		Map<String, List<PhotoModel>> photoMap = new LinkedHashMap<String, List<PhotoModel>>();
		for (PhotoModel photoModel : photoList) {
			// Keeps the leading yyyy-MM-dd part of the creation time as the day key; a shorter
			// string throws.
			String timeStr = photoModel.getCreatTime().substring(0, 10);
			List<PhotoModel> pl = photoMap.get(timeStr);
			if (pl == null) {
				pl = new ArrayList<PhotoModel>();
				photoMap.put(timeStr, pl);
			}
			pl.add(photoModel);
		}

		for (Map.Entry<String, List<PhotoModel>> entry : photoMap.entrySet()) {
			TimerPhotoModel tpModel = new TimerPhotoModel();
			StringTokenizer st = new StringTokenizer(entry.getKey(), "-");
			// Only keys with at least three dash-separated parts get labels. The first part is
			// skipped, the second plus "月" becomes the month, and the third becomes the day;
			// otherwise both stay unset.
			if (st.countTokens() > 2) {
				st.nextToken();
				tpModel.month = st.nextToken() + "月";
				tpModel.day = st.nextToken();
			}
			tpModel.photoList = entry.getValue();
			list.add(tpModel);
		}
		// Logs how many milliseconds the grouping took.
		CommonMethod.printLog("TimerPhotoListActivity中整理photo列表的时间："+(System.currentTimeMillis() - start));
		return list;
	}

	private List<PhotoModel> getPhotoModelList() {
		return photoDB.getPhotoModelList("albumId > ''", "a.photoId");
	}

	/**
	 * Click handler with an empty body, so row clicks have no effect.
	 */
	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

}
