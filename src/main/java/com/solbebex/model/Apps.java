/*
 * Holds one app entry's display data: its name, package name and icon, plus either a description
 * and link or system and new flags, depending on which constructor built it. Every field has a
 * plain getter and setter. The shared static comparator sorts entries by name, ignoring case.
 */
package com.solbebex.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class Apps {
	private String appName;
	private String appPackageName;
	private Drawable appIcon;
	private String description;
	private boolean isNew;
	private boolean isSystemApp;

	private boolean edit;

	private String link;

	public Apps() {
	}

	/**
	 * This constructor leaves isNew, isSystemApp and edit at their default of false.
	 */
	public Apps(String appName, String appPackageName, Drawable appIcon,String description,String link) {
		this.appName = appName;
		this.appPackageName = appPackageName;
		this.appIcon = appIcon;
		this.description = description;
		this.link = link;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isSystemApp() {
		return isSystemApp;
	}

	public void setIsSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	/**
	 * This constructor leaves description and link null, and sets edit to false explicitly.
	 */
	public Apps(String appName, String appPackageName, Drawable appIcon,
			boolean isSystem, boolean isNew) {
		this.appName = appName;
		this.appPackageName = appPackageName;
		this.appIcon = appIcon;
		this.edit = false;
		this.isSystemApp = isSystem;
		this.isNew = isNew;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public static Comparator<Apps> appNameComparator = new Comparator<Apps>() {
		@Override
		public int compare(Apps s1, Apps s2) {
			int i = 0;
			// Any exception here, such as from a null Apps argument, is swallowed, so i stays 0
			// and the pair counts as equal.
			try {

				// A null name is compared as "No Name", so a nameless entry sorts among names
				// starting with N; for example, "Zoo" against a null name compares "Zoo" with "No
				// Name" and gives a positive result.
				String name1 = s1.appName;
				String name2 = s2.appName;

				if (name1 == null)
					name1 = "No Name";
				if (name2 == null)
					name2 = "No Name";

				i = name1.compareToIgnoreCase(name2);

			} catch (Exception e) {

			}
			return i;
		}
	};

}
