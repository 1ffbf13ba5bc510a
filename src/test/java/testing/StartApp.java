package testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app of this run as Android does: its manifest's Application, then its launcher
 * activity, shown. Prints the first screen's views and saves it as target/PACKAGE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// visible() attaches the window, so the decor view is laid out and has the nonzero size
		// the bitmap needs.
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName()), launch).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println(app.getClass().getName() + " started " + activity.getClass().getName());
		print(screen, "");
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The file is written relative to the working directory, which must already contain
		// target.
		try (FileOutputStream out = new FileOutputStream("target/" + app.getPackageName() + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A view that is not VISIBLE is skipped together with all its children. Each level indents two
	 * more spaces, and a TextView also shows its text in quotes. For example, a visible Button
	 * labelled OK under the root prints as the line "  Button "OK"".
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
