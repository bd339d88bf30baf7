/*
 * Names the activity lifecycle stages from creation to destruction.
 */
package zyt.v4.android.utils;

public enum ActivityLifeCycleEvent {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
