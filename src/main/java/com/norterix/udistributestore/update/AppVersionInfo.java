/*
 * Holds update details as plain fields: a download URL, a version name, content text, a title
 * prefix and suffix, and a forceUpdate flag, with getters and setters that store values unchecked.
 */
package com.norterix.udistributestore.update;

public class AppVersionInfo {
	private String downloadUrl;
	private String versionName;
	private String content;
	private String titlePrefix;
	private String titleSuffix;
	/**
	 * False until setForceUpdate is called; the other fields stay null until set.
	 */
	private boolean forceUpdate;
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public String getTitlePrefix() {
		return titlePrefix;
	}
	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
	}
	public String getTitleSuffix() {
		return titleSuffix;
	}
	public void setTitleSuffix(String titleSuffix) {
		this.titleSuffix = titleSuffix;
	}
	
}
