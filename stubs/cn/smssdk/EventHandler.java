// Stand-in for the SMS verification SDK's result callback (cn.smssdk).
package cn.smssdk;

public class EventHandler {

	/** Called on the main thread with the event, SMSSDK.RESULT_COMPLETE or RESULT_ERROR, and data. */
	public void afterEvent(int event, int result, Object data) {
	}
}
