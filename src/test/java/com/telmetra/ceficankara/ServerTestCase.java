package com.telmetra.ceficankara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmetra.ceficankara.parser.InitialSettings;

import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		if (System.getProperty("mallserver.port") == null) {
			System.setProperty("mallserver.port", String.valueOf(MallServer.start(8089).getPort()));
		}
	}

	protected static CeficAnkaraApplication app() {
		return (CeficAnkaraApplication) RuntimeEnvironment.getApplication();
	}

	/** The first run's mall data, as MainActivity loads it from res/raw/avm */
	protected static void seedMall() {
		new InitialSettings(app(), app()).parseAvmFile();
	}

	/** Idles the main looper until the condition holds; the server's answers arrive on it */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
