package solritec.free.photo;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 图片内存缓存
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageCacheTest {

	@Test
	public void clearedCacheLeavesShownBitmapDrawable() {
		// 格子正显示缓存给出的图片时，清空缓存（如退出登录）
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		ImageCache.getInstance().addBitmapToCache("/sdcard/a.jpg", shown);
		ImageCache.getInstance().clearCaches();
		assertFalse(shown.isRecycled());
	}
}
