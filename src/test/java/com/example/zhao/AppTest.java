package com.example.zhao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.example.zhao.XListview.XListView;
import com.garrebex.zhao1.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric with its tabs joined as on a device, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.TabActivityManager.class })
public abstract class AppTest {

	@Before
	public void startBackend() {
		StubServer.ensureRunning();
		StubServer.reset();
	}

	/** Other apps can't reach a screen's receiver: every one the screens registered is not exported. */
	@After
	public void receiversAreNotExported() {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver.getClass().getName().startsWith("com.example.zhao.")
					&& (w.flags & Context.RECEIVER_NOT_EXPORTED) == 0) {
				fail("exported receiver " + w.broadcastReceiver.getClass().getName());
			}
		}
	}

	/** True while the list's pull header shows a refresh. */
	protected static boolean refreshing(XListView list) {
		return list.findViewById(R.id.xlistview_header_content).getVisibility() == View.VISIBLE;
	}

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs the main looper, where the backend's replies and broadcasts arrive, until the
	 * condition holds; fails after 10 s. The looper's clock moves on as the real one does, so
	 * drawn frames lift their barriers, which would hold replies back. It collects garbage before
	 * each turn, as a device may at any time, so a reply whose handler nobody holds would be lost.
	 */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			System.gc();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}
}
