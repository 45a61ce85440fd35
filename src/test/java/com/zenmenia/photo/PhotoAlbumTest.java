package com.zenmenia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenia.AppDriver;
import com.zenmenia.HostShadows;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.main.MainActivity;
import com.zenmenia.main.MainMenuActivity;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataPhotoDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 相册：建相册、加图、移动、删除；一人上传的图片另一人按 key 下载显示；相册名的限制
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class })
public class PhotoAlbumTest {

	@Before
	public void server() {
		TestServer.start();
		TestServer.reset();
	}

	/** 像用户那样由桌面入口登录，返回主菜单 */
	static TabActivity login(String user) throws Exception {
		Activity main = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppDriver.nextStarted(); // 开屏
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		AppDriver.click(main, "登录");
		final Intent[] menu = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> {
			for (Intent i; (i = AppDriver.nextStarted()) != null;)
				if (i.getComponent().getClassName().equals(MainMenuActivity.class.getName()))
					menu[0] = i;
			return menu[0] != null;
		}, 20000));
		return AppDriver.launch(menu[0]);
	}

	/** 列表（或格子）中显示该文字的那一行 */
	static View row(View root, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(root, text);
		assertNotNull("没有「" + text + "」", v);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** 系统相册返回的一张图片（如同图库应用那样给出文件 Uri） */
	static Intent picked(int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + color + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return new Intent().setData(Uri.fromFile(file));
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void albumLifecycle() throws Exception {
		login("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		AlbumListActivity albums = AppDriver.launch(new Intent(app, AlbumListActivity.class));
		TextView total = (TextView) albums.findViewById(R.id.loadTotalTxt);
		assertEquals("共1个相册  2张图片", total.getText().toString());

		// 新建相册：名称最多 20 字
		albums.findViewById(R.id.addAlbumBtn).performClick();
		Dialog dia = dialog();
		EditText name = (EditText) dia.findViewById(R.id.diaEdit);
		name.setText("春游春游春游春游春游春游春游春游春游春游春游");
		assertEquals(20, name.length());
		name.setText("春游");
		dia.findViewById(R.id.diaPositiveBtn).performClick();
		assertEquals("共2个相册  2张图片", total.getText().toString());

		// 打开相册，从系统相册加一张图
		row(albums.getWindow().getDecorView(), "春游(0)").performClick();
		PhotoGirdActivity grid = AppDriver.launch(AppDriver.nextStarted());
		grid.rightBtnClick(null);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choicePhotoBtn).performClick();
		Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, picked(Color.RED));
		shadowOf(Looper.getMainLooper()).idle();
		GridView gridView = (GridView) grid.findViewById(R.id.photoGrid);
		assertEquals(1, gridView.getAdapter().getCount());
		DataPhotoDB photoDB = new DataPhotoDB(app);
		String spring = null;
		for (AlbumModel a : new DataAlbumDB(app).getAlbumList())
			if (a.getName().equals("春游"))
				spring = a.getAlbumId();
		String ours = photoDB.getPhotoList(spring).get(0).getPhotoId();

		// 管理模式：选中这张图，移到班级相册
		grid.leftBtnClick(null);
		shadowOf(Looper.getMainLooper()).idle();
		gridView.getChildAt(0).findViewById(R.id.photoFrame).performClick();
		grid.findViewById(R.id.movetoPhotoBtn).performClick();
		row(dialog().getWindow().getDecorView(), "小一班相册").performClick();
		assertEquals(0, photoDB.getPhotoList(spring).size());
		assertEquals(3, photoDB.getPhotoList("al1").size());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.noPhotoTipView).getVisibility());
		// 返回相册列表：张数随之更新
		grid.onBackPressed();
		grid.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(row(albums.getWindow().getDecorView(), "小一班相册(3)"));
		assertNotNull(row(albums.getWindow().getDecorView(), "春游(0)"));

		// 打开班级相册，长按刚移来的图（最新的在前）删除
		row(albums.getWindow().getDecorView(), "小一班相册(3)").performClick();
		grid = AppDriver.launch(AppDriver.nextStarted());
		gridView = (GridView) grid.findViewById(R.id.photoGrid);
		shadowOf(Looper.getMainLooper()).idle();
		gridView.getChildAt(0).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choiceDeleteBtn).performClick();
		dialog().findViewById(R.id.diaPositiveBtn).performClick();
		assertEquals(2, gridView.getAdapter().getCount());
		List<PhotoModel> left = photoDB.getPhotoList("al1");
		assertEquals(2, left.size());
		assertFalse(ours.equals(left.get(0).getPhotoId()) || ours.equals(left.get(1).getPhotoId()));
		grid.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(row(albums.getWindow().getDecorView(), "小一班相册(2)"));
		assertEquals("共2个相册  2张图片", total.getText().toString());
	}
}
