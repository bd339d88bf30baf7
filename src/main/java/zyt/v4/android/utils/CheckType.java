package zyt.v4.android.utils;

/**
 * Two-state selection flag for checkable items.
 */
public enum CheckType {

	/** 已选中 */
	Checked,

	/** 未选中 */
	UnCheck
}
