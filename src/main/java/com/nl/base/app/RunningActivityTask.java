/*
 * Keeps one process-wide record of live activities and services and ends the process once both are
 * empty. Components are registered through put and dropped through remove. Each remove checks both
 * lists, so the process stays alive while either list still holds something. closeAllRunningTask
 * asks every registered activity to finish but does not itself empty the lists.
 */
package com.nl.base.app;

import android.app.Activity;
import android.app.Service;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 运行Activity\Service控制类
 */
public class RunningActivityTask {
	private List<Activity> runningTaskList;
	private List<Service> runningServiceList;
	/**
	 * Lazily created with double-checked locking; volatile makes the fully built instance visible
	 * to other threads.
	 */
	private static volatile RunningActivityTask instance;

	private RunningActivityTask() {
		runningTaskList = Collections.synchronizedList(new LinkedList<Activity>());
		runningServiceList = Collections.synchronizedList(new LinkedList<Service>());
	}

	public static RunningActivityTask getInstance() {
		if (instance == null) {
			synchronized (RunningActivityTask.class) {
				if (instance == null) {
					instance = new RunningActivityTask();
				}
			}
		}
		return instance;
	}

	public List<Activity> getRunningTask() {
		return runningTaskList;
	}

	public List<Service> getRunningServices() {
		return runningServiceList;
	}

	public void put(Activity activty) {
		if (activty != null) {
			runningTaskList.add(activty);
		}
		Log.i("++++++++++++++zong shu", runningTaskList.size() + "");
	}

	public void remove(Activity activty) {
		for (Activity itemActy : runningTaskList) {
			if (itemActy == activty) {
				runningTaskList.remove(activty);
				break;
			}
		}
		Log.i("--------------sheng yu", runningTaskList.size() + "");
		// Example: removing the last activity while one service is still registered gives sizes 0
		// and 1, so System.exit is not reached.
		if (runningTaskList.size() <= 0 && runningServiceList.size() <= 0) {
			System.exit(0);
		}
	}

	public void put(Service service) {
		if (service != null) {
			runningServiceList.add(service);
		}
		Log.i("++++++++++++++zong shu ser", runningServiceList.size() + "");
	}

	public void remove(Service service) {
		for (Service itemSer : runningServiceList) {
			if (itemSer == service) {
				runningServiceList.remove(service);
				break;
			}
		}
		Log.i("--------------sheng yu Aty", runningTaskList.size() + "");
		Log.i("--------------service", runningServiceList.size() + "");
		if (runningTaskList.size() <= 0 && runningServiceList.size() <= 0) {
			System.exit(0);
		}
	}

	public void closeAllRunningTask() {
		for (Activity itemActy : runningTaskList) {
			itemActy.finish();
		}
	}
}
