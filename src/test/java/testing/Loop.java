package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, as Android would, until what the test waits for has happened: answers
 * from the stand-in server and the stand-in SDKs come from other threads or later messages.
 */
public class Loop {
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper until a log of the tag holds the text; gives that log's message.
	 */
	public static String log(String tag, String text) {
		String[] found = new String[1];
		until(() -> (found[0] = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
				.filter(m -> m.contains(text)).findFirst().orElse(null)) != null);
		return found[0];
	}
}
