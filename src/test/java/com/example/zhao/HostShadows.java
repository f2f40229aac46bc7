/*
 * Robolectric shadows for hosting tabs. TabActivityManager takes over LocalActivityManager's
 * startActivity and getCurrentActivity, keeping one ActivityController per tab id. A tab's first
 * start builds its activity and runs it up to resumed. A later start for the same id only resumes
 * that activity, and a switch first pauses the activity that was showing.
 */
package com.example.zhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host part of a device that Robolectric leaves out: the tab host starts each tab's activity
 * through LocalActivityManager, with the tab activity as its parent. The empty shadows let the
 * real TabHost, TabSpec and TabActivity code run.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * State is per manager instance. started maps tab ids to their controllers; current is the tab
	 * shown now, or null before any start.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		@RealObject
		private LocalActivityManager realObject;
		/**
		 * Entries are never removed, so a tab id keeps the activity built from its first intent; a
		 * later intent for the same id, with other extras, is ignored.
		 */
		private final HashMap<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = started.get(id);
			// Pausing happens only on a real switch; restarting the shown tab pauses nothing.
			if (current != null && current != controller) {
				current.pause();
			}
			if (controller == null) {
				Class<? extends Activity> cls;
				try {
					// The class comes from the intent's component name; a class not on the
					// classpath turns into IllegalStateException.
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				controller = Robolectric.buildActivity(cls, intent);
				// mParent is the real manager's private field holding the activity it belongs to.
				// Setting it as the parent makes the tab activity's getParent return the
				// TabActivity.
				Activity parent = ReflectionHelpers.getField(realObject, "mParent");
				shadowOf(controller.get()).setParent(parent);
				started.put(id, controller);
				// current is set before the lifecycle runs, so a getCurrentActivity call made from
				// the new activity's callbacks already returns it.
				current = controller;
				controller.create().start().postCreate(null).resume();
			} else if (current != controller) {
				current = controller;
				// A returning tab is only resumed, without start or restart.
				controller.resume();
			}
			// TabHost puts this window's decor view into the tab content.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}
}
