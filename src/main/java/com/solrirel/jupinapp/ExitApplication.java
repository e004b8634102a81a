/*
 * Keeps a process-wide list of weakly referenced activities, so exit can finish them all at once
 * without the list keeping closed screens alive.
 */
package com.solrirel.jupinapp;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 记录打开的界面，退出时全部关闭 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Registering prunes cleared or finishing entries and ignores an activity already listed,
		// so repeated calls add it only once.
		for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			} else if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null) {
				a.finish();
			}
		}
		activities.clear();
	}
}
