package com.telmetra.ceficankara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.base.BaseFragment;
import com.androidquery.util.AQUtility;
import com.telmetra.ceficankara.parser.InitialSettings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the mall server stand-in on this machine
 * (the address of the server_base_url setting).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	/**
	 * One server for the whole run, kept in a system property: test classes of another
	 * Robolectric sandbox see this class anew, and the app's client keeps its connections.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		// The property survives the sandbox's fresh copy of this class, so the server starts only
		// once per run.
		if (System.getProperty("mallserver.port") == null) {
			System.setProperty("mallserver.port", String.valueOf(MallServer.start(8089).getPort()));
		}
	}

	/** Each case starts with the spinner flags as a fresh process has them */
	@Before
	public void clearSpinners() throws Exception {
		// The static spinning flags would otherwise carry over from an earlier case and make waits
		// on isSpinning() hang or pass early.
		for (Class<?> base : new Class<?>[] { BaseActivity.class, BaseFragment.class }) {
			Field spinning = base.getDeclaredField("spinning");
			spinning.setAccessible(true);
			spinning.setBoolean(null, false);
		}
		// A failing path left by an earlier case would break this one's requests.
		System.clearProperty("mallserver.fail");
	}

	/** The mall server answers the path with a server error (see MallServer) */
	protected static void failing(String path) {
		System.setProperty("mallserver.fail", path);
	}

	/** Holds the app's AsyncTasks until the test runs them, so that a screen can be left while one is under way */
	protected static List<Runnable> heldTasks() {
		List<Runnable> tasks = new CopyOnWriteArrayList<Runnable>();
		// Executed tasks are only added to the list; nothing runs until runHeldTask.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	/** What the image callbacks throw: AQuery catches it and hands it to its exception handler */
	protected static List<Throwable> imageCallbackErrors() {
		// A CopyOnWriteArrayList, as the handler may add from other threads while the test reads.
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		AQUtility.setExceptionHandler((thread, e) -> errors.add(e));
		return errors;
	}

	/** Waits for a held task, then runs it and what it posts to the main thread */
	protected static void runHeldTask(List<Runnable> tasks) {
		waitFor(() -> !tasks.isEmpty());
		// Tasks run in the order they were queued.
		tasks.remove(0).run();
		// Runs what the task posted back, such as its result callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static CeficAnkaraApplication app() {
		return (CeficAnkaraApplication) RuntimeEnvironment.getApplication();
	}

	/** The first run's mall data, as MainActivity loads it from res/raw/avm */
	protected static void seedMall() {
		new InitialSettings(app(), app()).parseAvmFile();
	}

	/** The text of a TextView, or "" while it is not there */
	protected static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** The text of the latest SyToaster toast */
	protected static String toast() {
		// The toast has its own view, whose text sits in R.id.text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/** Takes the network away: the app's offline paths */
	protected static void offline() {
		// A null active network is what the app treats as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Idles the main looper until the condition holds; the server's answers arrive on it */
	protected static void waitFor(BooleanSupplier condition) {
		// 30 s limit; fail throws, which ends the loop.
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling before each check handles answers already posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				// The 20 ms pause gives the server and background threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
