/*
 * Splits PersonManager's completion callback in two: the success code hands the request message
 * itself to onSuccess, and any other code becomes an HttpException carrying that code.
 */
package com.tg.yj.personal.request;

import com.lidroid.xutils.exception.HttpException;
import com.tg.yj.personal.service.ErrorCode;
import com.tg.yj.personal.service.PersonManager;

/**
 * 请求结果回调：成功时给出应答，失败时给出错误。
 */
public abstract class MyRequestCallbackObject<T> implements PersonManager.RequestCallBack<T> {

	public abstract void onSuccess(T respone);

	public abstract void onFailure(HttpException error, String msg);

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestCompleted(PersonManager.RequestMessage requestMessage) {
		if (requestMessage.mRspCode == ErrorCode.PPS_SUCCESS) {
			// The cast is unchecked, so T must be a type the message really is, or a
			// ClassCastException follows when onSuccess is entered.
			onSuccess((T) requestMessage);
		} else {
			String msg = "error code " + requestMessage.mRspCode;
			onFailure(new HttpException(requestMessage.mRspCode, msg), msg);
		}
	}
}
