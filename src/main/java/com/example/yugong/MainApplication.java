/*
 * Keeps the activities that register themselves so that finishAll can finish all of them at once
 * and then empty the list.
 */
package com.example.yugong;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * 应用，记录相册选图的各个界面，选完后一起关闭
 */
public class MainApplication extends Application {

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public ArrayList<Activity> getMainActivity() {
		return activities;
	}

	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
