// Stand-in for the channel's SDK (a sign-in and billing service, not rebuilt): only what MiYuGame calls.
package com.c3733.sdk.params;

public class RoleInfo {
	
	public final String roleId;
	public final String roleName;
	public final String serverId;
	public final String serverName;
	public final long changeTime;
	public final long createTime;
	
	public RoleInfo(String roleId, String roleName, String serverId, String serverName, long changeTime,
			long createTime)
	{
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.changeTime = changeTime;
		this.createTime = createTime;
	}
}
