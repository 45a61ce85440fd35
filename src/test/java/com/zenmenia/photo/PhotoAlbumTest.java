/*
 * Runs the album screens through the real login and main menu: creating, renaming and deleting
 * albums, adding photos by camera and by gallery pick, moving and deleting photos, and checking
 * that row labels, totals and the local database follow. A photo added by one account is synced to
 * the test server and then fetched by key as a thumbnail by another account after the media cache
 * is emptied. setUp starts and resets the server, installs HostMediaStore and leaves only WIFI
 * connected. Helpers find rows by their visible text, idle the main looper before reading, and
 * feed gallery images back as activity results.
 */
package com.zenmenia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenia.AppDriver;
import com.zenmenia.HostBitmapShadow;
import com.zenmenia.HostMediaStore;
import com.zenmenia.HostShadows;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.Const;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.main.MainActivity;
import com.zenmenia.main.MainMenuActivity;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataPhotoDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：建相册、从系统相册加图、移动、删除，张数随之变化；一人上传的图片另一人按 key 下载并显示；相册名的限制
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class, HostBitmapShadow.class })
public class PhotoAlbumTest {
	// Application shared by setUp, the helpers and the database lookups.
	private Application app;

	@Before
	public void setUp() {
		// Called in every setUp; reset then gives each test the server's reset data.
		TestServer.start();
		TestServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Installed before any activity starts, so media access goes through HostMediaStore.
		HostMediaStore.install();
		// 设备只连着 WIFI（默认的同步方式只在 WIFI 下同步、传图）
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 像用户那样由桌面入口登录，返回主菜单 */
	private TabActivity login(String user) throws Exception {
		Activity main = AppDriver.launch(new Intent(app, MainActivity.class));
		AppDriver.nextStarted(); // 开屏
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		AppDriver.click(main, "登录");
		final Intent[] menu = new Intent[1];
		// All started intents are drained, keeping the menu one; any other screen started
		// alongside is discarded.
		assertTrue(AppDriver.waitFor(() -> {
			for (Intent i; (i = AppDriver.nextStarted()) != null;)
				if (i.getComponent().getClassName().equals(MainMenuActivity.class.getName()))
					menu[0] = i;
			return menu[0] != null;
		}, 20000));
		return AppDriver.launch(menu[0]);
	}

	/** 列表（或格子）中显示该文字的那一行 */
	private static View row(Activity activity, String text) {
		// Searches the whole window from its decor view.
		return row(activity.getWindow().getDecorView(), text);
	}

	private static View row(View root, String text) {
		// Idle first so adapter changes are laid out before the text is searched.
		idle();
		View v = find(root, text);
		assertNotNull("没有「" + text + "」", v);
		// Climbs from the matching text to the child directly under the AdapterView, the list row
		// or grid cell; the text must lie inside an AdapterView for this loop to stop.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	private static View find(View view, String text) {
		// contentEquals needs the displayed text to match in full, so a partial match is skipped;
		// the first match in depth-first order wins.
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		idle();
		// Idle first so a dialog shown by posted work is already the latest one.
		return ShadowDialog.getLatestDialog();
	}

	/** 在相册格子里点加图、选系统相册，图库应用返回一张该颜色的图片（文件 Uri） */
	private void addFromGallery(PhotoGirdActivity grid, int color) throws Exception {
		// Null stands for the clicked view, which the handler does not need here.
		grid.rightBtnClick(null);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choicePhotoBtn).performClick();
		Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The color is part of the file name, so each color gets its own file.
		File file = new File(app.getCacheDir(), "gallery" + color + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// A solid color lets a test identify the picture later by its centre pixel.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The gallery answer is a file Uri pointing at the image just written.
		shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	/** 相册标签：主菜单动作栏上的“相册”项（别的标签没有）打开相册列表 */
	private static AlbumListActivity openAlbumList(TabActivity menu) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		idle();
		// Before the photo tab is selected no view may carry this content description; found is
		// reused, so the later size of 1 counts only the item that tab adds.
		menu.getWindow().getDecorView().findViewsWithText(found, "相册", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertTrue(found.isEmpty());
		menu.getTabHost().setCurrentTabByTag("TimerPhotoListActivity");
		idle();
		menu.getWindow().getDecorView().findViewsWithText(found, "相册", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, found.size());
		found.get(0).performClick();
		// The album list is the screen that click started.
		return AppDriver.launch(AppDriver.nextStarted());
	}

	private String albumId(String name) {
		// Linear search by name; the first match wins and null means no such album.
		for (AlbumModel a : new DataAlbumDB(app).getAlbumList())
			if (a.getName().equals(name))
				return a.getAlbumId();
		return null;
	}

	@Test
	public void albumCreatedPhotoAddedMovedDeleted() throws Exception {
		AlbumListActivity albums = openAlbumList(login("13800000001"));
		TextView total = (TextView) albums.findViewById(R.id.loadTotalTxt);
		// Starting data: two albums holding two pictures in total.
		assertEquals("共2个相册  2张图片", total.getText().toString());

		// 拍照：相机把照片写进拍照 Intent 给的地址，照片进拍照相册
		albums.findViewById(R.id.cameraBtn).performClick();
		Intent camera = shadowOf(albums).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// The app expects the shot at the intent's EXTRA_OUTPUT Uri, so writing there through the
		// content resolver does the camera's part.
		try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// No data intent is returned because the picture already sits at the output Uri.
		shadowOf(albums).receiveResult(camera, Activity.RESULT_OK, null);
		List<PhotoModel> shots = new DataPhotoDB(app).getPhotoList(Const.AlbumId_By_Camera((CommonApplication) app));
		assertEquals(1, shots.size());
		assertTrue(new File(shots.get(0).getPath()).length() > 0);
		// Row labels are the album name followed by its photo count in parentheses.
		assertNotNull(row(albums, "相机相册(1)"));

		// 改名：空名字被拒绝，对话框留着
		row(albums, "小一班相册(2)").performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choiceEditNameBtn).performClick();
		Dialog dia = dialog();
		((EditText) dia.findViewById(R.id.diaEdit)).setText("  ");
		dia.findViewById(R.id.diaPositiveBtn).performClick();
		assertEquals("相册名字不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dia.isShowing());
		// The stored name at index 1 of the album list is unchanged.
		assertEquals("小一班相册", new DataAlbumDB(app).getAlbumList().get(1).getName());
		dia.findViewById(R.id.diaNegativeBtn).performClick();

		// 新建相册：名称最多 20 字
		albums.findViewById(R.id.addAlbumBtn).performClick();
		dia = dialog();
		EditText name = (EditText) dia.findViewById(R.id.diaEdit);
		// This is 22 characters; the field keeps only 20.
		name.setText("春游春游春游春游春游春游春游春游春游春游春游");
		assertEquals(20, name.length());
		name.setText("春游");
		dia.findViewById(R.id.diaPositiveBtn).performClick();
		// The new empty album makes 3 albums; 3 pictures are the 2 from before plus the camera
		// shot.
		assertEquals("共3个相册  3张图片", total.getText().toString());
		String spring = albumId("春游");

		// 打开相册，从系统相册加一张图
		row(albums, "春游(0)").performClick();
		PhotoGirdActivity grid = AppDriver.launch(AppDriver.nextStarted());
		addFromGallery(grid, Color.RED);
		GridView gridView = (GridView) grid.findViewById(R.id.photoGrid);
		assertEquals(1, gridView.getAdapter().getCount());
		DataPhotoDB photoDB = new DataPhotoDB(app);
		// Id of the gallery photo, used below to tell it apart after the move.
		String ours = photoDB.getPhotoList(spring).get(0).getPhotoId();

		// 管理模式：选中这张图，移到班级相册
		grid.leftBtnClick(null);
		idle();
		gridView.getChildAt(0).findViewById(R.id.photoFrame).performClick();
		grid.findViewById(R.id.movetoPhotoBtn).performClick();
		row(dialog().getWindow().getDecorView(), "小一班相册").performClick();
		assertEquals(0, photoDB.getPhotoList(spring).size());
		// The class album, al1, grows from 2 photos to 3.
		assertEquals(3, photoDB.getPhotoList("al1").size());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.noPhotoTipView).getVisibility());
		// 返回（先退出管理模式）：相册列表的张数随之更新
		grid.onBackPressed();
		grid.onBackPressed();
		assertNotNull(row(albums, "小一班相册(3)"));
		assertNotNull(row(albums, "春游(0)"));

		// 打开班级相册，长按刚移来的图（最新的在前）删除
		row(albums, "小一班相册(3)").performClick();
		grid = AppDriver.launch(AppDriver.nextStarted());
		gridView = (GridView) grid.findViewById(R.id.photoGrid);
		idle();
		// Long-press on the first cell, the newest photo, which is the one just moved in.
		gridView.getChildAt(0).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choiceDeleteBtn).performClick();
		dialog().findViewById(R.id.diaPositiveBtn).performClick();
		assertEquals(2, gridView.getAdapter().getCount());
		List<PhotoModel> left = photoDB.getPhotoList("al1");
		assertEquals(2, left.size());
		// Neither remaining photo is the moved one, so the right photo was deleted.
		assertFalse(ours.equals(left.get(0).getPhotoId()) || ours.equals(left.get(1).getPhotoId()));
		grid.onBackPressed();
		assertNotNull(row(albums, "小一班相册(2)"));
		// 3 albums remain with 3 pictures: one camera shot, two in the class album, none in the
		// new one.
		assertEquals("共3个相册  3张图片", total.getText().toString());

		// 管理：选中一个相册删除，合计随之减少
		albums.findViewById(R.id.editAlbumBtn).performClick();
		AlbumManageActivity manage = AppDriver.launch(AppDriver.nextStarted());
		// Tapping a row in the manage screen selects it for deletion.
		row(manage, "春游(0)").performClick();
		manage.findViewById(R.id.deleteAlbumBtn).performClick();
		dialog().findViewById(R.id.diaPositiveBtn).performClick();
		assertNull(albumId("春游"));
		// The manage screen's total drops to 1 album and 2 pictures.
		assertEquals("共1个相册  2张图片", ((TextView) manage.findViewById(R.id.loadTotalTxt)).getText().toString());
	}

	/** 服务器上有没有这个 key 的文件 */
	private static boolean onServer(String key) {
		try {
			// Any failure counts as not present, so a polling wait simply tries again.
			HttpURLConnection c = (HttpURLConnection) new URL(Const.baseUploadUrl + key).openConnection();
			try {
				return c.getResponseCode() == 200;
			} finally {
				// Disconnect in finally so each poll releases its connection.
				c.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void photoUploadedByTeacherIsDownloadedByKeyForParent() throws Exception {
		// 老师把一张蓝色的图加进班级相册，同步把文件和行传上服务器
		TabActivity menu = login("13800000001");
		AlbumListActivity albums = openAlbumList(menu);
		row(albums, "小一班相册(2)").performClick();
		addFromGallery((PhotoGirdActivity) AppDriver.launch(AppDriver.nextStarted()), Color.BLUE);
		// Index 0 of al1's list is taken as the blue photo just added; its serverKey names the
		// file on the server.
		String key = new DataPhotoDB(app).getPhotoList("al1").get(0).serverKey;
		CommonApplication application = (CommonApplication) app;
		// Both are needed: no sync may be pending and the server must already serve the key.
		assertTrue(AppDriver.waitFor(() -> application.getSynchronizationCount() == 0 && onServer(key), 30000));

		// 退出登录；家长在另一台手机上（没有这张图的文件）登录
		menu.getTabHost().setCurrentTabByTag("SetupActivity");
		menu.getLocalActivityManager().getActivity("SetupActivity").findViewById(R.id.exitall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Takes the login form started by the logout off the queue.
		AppDriver.nextStarted();
		// Emptying the media cache leaves no local copy, so the grid must fetch the picture from
		// the server.
		for (File f : new File(MediaCommon.getMediaCacheDir()).listFiles())
			f.delete();
		albums = openAlbumList(login("13900000001"));
		row(albums, "小一班相册(3)").performClick();
		PhotoGirdActivity grid = AppDriver.launch(AppDriver.nextStarted());
		idle();
		// 最新的在前：格子按 key 下载 150 缩略图并显示
		ImageView cell = (ImageView) ((GridView) grid.findViewById(R.id.photoGrid)).getChildAt(0).findViewById(R.id.custListItemPic);
		// The grid caches the thumbnail under the key with the suffix _150.
		File thumb = new File(MediaCommon.getPhotoCachePath(key + "_150"));
		assertTrue(AppDriver.waitFor(() -> {
			Drawable d = cell.getDrawable();
			if (!thumb.exists() || !(d instanceof BitmapDrawable))
				return false;
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// JPEG alters colors slightly, so the centre pixel is checked with thresholds, blue
			// above 200 and red and green below 60, rather than exactly.
			int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Color.blue(px) > 200 && Color.red(px) < 60 && Color.green(px) < 60;
		}, 30000));
	}

	@Test
	public void cameraPhotoKeepsPathWhenAlbumListIsRecreated() throws Exception {
		Intent open = openAlbumList(login("13800000001")).getIntent();
		// A second instance is built from the same intent so it can be recreated through its
		// controller.
		ActivityController<AlbumListActivity> list = Robolectric.buildActivity(AlbumListActivity.class, open).setup();
		list.get().findViewById(R.id.cameraBtn).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(list.get()).getNextStartedActivityForResult();
		try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// 相机在前台时系统销毁并重建了相册列表
		list.recreate();
		// The result reaches the recreated instance, which must still know where the camera wrote.
		list.get().onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		List<PhotoModel> shots = new DataPhotoDB(app).getPhotoList(Const.AlbumId_By_Camera((CommonApplication) app));
		assertTrue(new File(shots.get(0).getPath()).length() > 0);
	}

	@Test
	public void moveTargetsFollowAlbumSwitchedInTitle() throws Exception {
		AlbumListActivity albums = openAlbumList(login("13800000001"));
		// First stored album, expected empty since its row shows (0).
		String other = new DataAlbumDB(app).getAlbumList().get(0).getName();
		row(albums, other + "(0)").performClick();
		PhotoGirdActivity grid = AppDriver.launch(AppDriver.nextStarted());
		// 标题处换到班级相册，选中一张图打开移动
		grid.titleClick(null);
		row(dialog().getWindow().getDecorView(), "小一班相册").performClick();
		grid.leftBtnClick(null);
		idle();
		((GridView) grid.findViewById(R.id.photoGrid)).getChildAt(0).findViewById(R.id.photoFrame).performClick();
		grid.findViewById(R.id.movetoPhotoBtn).performClick();
		View targets = dialog().getWindow().getDecorView();
		// The move targets must list the first album and leave out the album now shown, so they
		// follow the switch.
		assertNotNull(find(targets, other));
		assertNull(find(targets, "小一班相册"));
	}

	@Test
	public void leavingPhotoViewerAtOnceDoesNotCrash() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			File file = new File(app.getCacheDir(), "view" + color + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(file.getPath());
		}
		// currLocation 1 opens the viewer on the second path.
		Intent intent = new Intent(app, PhotoViewPagerActivity.class).putStringArrayListExtra("pathList", paths).putExtra("currLocation", 1);
		// 打开大图后立刻返回，起始页大图的延迟加载随后才到
		Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup().pause().stop().destroy();
		// Letting 500 ms of looper time pass delivers the delayed load after destruction; the test
		// passes if nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	@Test
	public void recycledAlbumRowDropsEarlierCover() throws Exception {
		AlbumListActivity albums = openAlbumList(login("13800000001"));
		// 显示着封面的一行被复用来显示没有封面的空相册
		View recycled = row(albums, "小一班相册(2)");
		ImageView cover = (ImageView) recycled.findViewById(R.id.custListItemPic);
		cover.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		ListView list = (ListView) albums.findViewById(R.id.customList);
		int empty = 0;
		// getItem(empty + 1) skips the one header row of the HeaderViewListAdapter; if item 1
		// holds 2 photos and item 2 holds none, the loop stops at empty 1, the wrapped position of
		// that empty album.
		while (((AlbumModel) list.getAdapter().getItem(empty + 1)).getPhotoNum() > 0)
			empty++;
		((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(empty, recycled, list);
		// The reused row must show no cover for an album without one.
		assertNull(cover.getDrawable());
	}
}
