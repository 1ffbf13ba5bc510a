package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.example.qssupersdk.MyApplication;
import com.mellerel.sdk.SdkManager;
import com.mellerel.util.PlatformUtil;
import com.qp.service.FloatService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Packs the demo app for another platform, as a /META-INF/platform file would: PlatformUtil gives
 * that code and the application's SdkManager is made anew, so the next activity gets its dock.
 * reset() goes back to the default (and ends the QP FloatService); the code is kept across tests
 * otherwise.
 */
public class Channel {
	private static PlatformUtil.Platform platform;
	private static FloatService floatService;

	public static void use(String code) throws Exception {
		platform = new PlatformUtil.Platform();
		Field plat_form = PlatformUtil.Platform.class.getDeclaredField("plat_form");
		plat_form.setAccessible(true);
		plat_form.set(platform, code);
		cache(new WeakReference<PlatformUtil.Platform>(platform));
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.manager = SdkManager.init(app);
		if (code.equals("101")) {
			// QPsDock binds FloatService: Android would start it and hand its binder on.
			Intent intent = new Intent(app, FloatService.class);
			floatService = Robolectric.buildService(FloatService.class, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, FloatService.class), floatService.onBind(intent));
		}
	}

	public static FloatService floatService() {
		return floatService;
	}

	public static void reset() throws Exception {
		cache(null);
		platform = null;
		if (floatService != null) {
			floatService.onDestroy();
			floatService = null;
		}
	}

	/**
	 * Sets a stand-in SDK's billing answer (its private paid flag): for tests alone.
	 */
	public static void paid(Class<?> stub, boolean paid) throws Exception {
		Field field = stub.getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(null, paid);
	}

	private static void cache(WeakReference<PlatformUtil.Platform> reference) throws Exception {
		Field field = PlatformUtil.class.getDeclaredField("sReference");
		field.setAccessible(true);
		field.set(null, reference);
	}
}
