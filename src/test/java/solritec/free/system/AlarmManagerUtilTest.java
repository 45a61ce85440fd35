package solritec.free.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 定时启动服务的 PendingIntent
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmManagerUtilTest {

	public static class TickService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	@Test
	public void servicePendingIntentCarriesLatestExtras() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle first = new Bundle();
		first.putString("mode", "wifi");
		AlarmManagerUtil.getServicePendingIntent(app, TickService.class, first);
		Bundle second = new Bundle();
		second.putString("mode", "all");
		PendingIntent pi = AlarmManagerUtil.getServicePendingIntent(app, TickService.class, second);
		assertEquals("all", shadowOf(pi).getSavedIntent().getStringExtra("mode"));
	}
}
