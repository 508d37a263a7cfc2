package com.lanrilor.sdk;

public interface ISDKConfigurationUpdateHandler {
	
	/*
	 * Callback for systems that will handle the display of a progress dialog
	 */
	public void showProgressDialog();

	/*
	 * Callback for systems that will dismiss progress dialogs
	 */
	public void dismissProgressDialog();

	/*
	 * Callback for systems that will take action based on the settings being updated.
	 * Parameter : disconnectNetwork - true if the network needs to be terminated.
	 */
	public void handleSDKSettingsUpdated(boolean disconnectNetwork);

}
