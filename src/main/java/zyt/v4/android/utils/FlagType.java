package zyt.v4.android.utils;

/**
 * Open or closed state for toggle switches.
 */
public enum FlagType {

	/** 切换 - 打开 */
	Open,

	/** 切换 - 关闭 */
	Close

}
