// Stand-in for the SMS verification SDK (cn.smssdk). Nothing is sent: a requested code is drawn
// here, kept for the number and readable by tests through lastCode(); submitting checks it.
package cn.smssdk;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static String lastCode;
	private static final SecureRandom random = new SecureRandom();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Draws a 4-digit code for the number and reports it sent. */
	public static void getVerificationCode(String country, String phone) {
		String code;
		synchronized (SMSSDK.class) {
			code = String.format("%04d", random.nextInt(10000));
			codes.put(country + "/" + phone, code);
			lastCode = code;
		}
		fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** Completes when the code is the one last drawn for this number (it is then used up). */
	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			ok = code != null && code.equals(codes.get(country + "/" + phone));
			if (ok) {
				codes.remove(country + "/" + phone);
			}
		}
		fire(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR, ok ? phone : new Throwable("wrong code"));
	}

	/** The code the stand-in "sent" last (what the user would read from the SMS). */
	public static synchronized String lastCode() {
		return lastCode;
	}

	private static void fire(final int event, final int result, final Object data) {
		final List<EventHandler> list;
		synchronized (SMSSDK.class) {
			list = new ArrayList<>(handlers);
		}
		// the SDK reports on a thread of its own, not the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : list) {
					h.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
