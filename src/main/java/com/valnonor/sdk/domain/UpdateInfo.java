package com.valnonor.sdk.domain;

public class UpdateInfo {
	/** 返回状态值*/
	public int code;
	/** 返回提示信息*/
	public String msg;
	/** 返回版本信息*/
	public VersionInfo data;


	
	/**
	 * Inner, non-static class, so each VersionInfo needs an enclosing UpdateInfo.
	 */
	public class VersionInfo {
/** 最新游戏版本号*/
		public int game_android_version;
		/** 新版本的文件大小*/
		public String gamesize;
		/** 更新提示*/
		public String text;
		/** 下载地址*/
		public String download_url;
		
	}
}
