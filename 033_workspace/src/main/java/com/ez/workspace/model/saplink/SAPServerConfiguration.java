/*
 * Describes one SAP server configuration used for downloads: its ID, its download requests, its
 * connection settings (gateway, application server, system number, client, user, password,
 * language, router, RFC and JCo names), its share host and port, and its ownership, default flag
 * and server category. Its parent interfaces make it identifiable, listable and comparable with
 * other configurations. The only setter declared here is setConnecting.
 */
package com.ez.workspace.model.saplink;

import com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource;

import java.util.List;

/**
 * Defines a sap configuration to be used for download
 *
 */
public interface SAPServerConfiguration extends Identifiable,
		IListElementResource, Comparable<SAPServerConfiguration> {

	public String getId();

	public List<DownloadRequest> getRequests();

	public String getGatewayHost();

	public String getGatewayPort();

	public String getEncoding();

	public String getClient();

	public String getUser();

	public String getPassword();

	public String getLanguage();

	public String getApplicationServer();

	public String getSysnr();

	public boolean isConnected();

	public String getRfcDestName();

	public String getRfcProgID();

	public String getClientPool();

	public String getJCOServerName();

	public boolean isDefault();

	public boolean isConnecting();

	public void setConnecting(boolean connecting);

	public String getShareServer();

	public Integer getShareServerPort();

	public boolean isOwner();

	public ServerCategory getServerCategory();

	public String getSapRouter();

}
