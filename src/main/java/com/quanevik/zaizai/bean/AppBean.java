/*
 * Holds the name, version, file and URL of an app, along with the status fields inherited from
 * BaseBean.
 */
package com.quanevik.zaizai.bean;

public class AppBean extends BaseBean {

	public String appName;
	public String appVersion;
	public String appFile;
	public String appUrl;
}
