/*
 * Single-method callback that receives an int state.
 */
package com.tg.yj.personal.adapter;

/**
 * 应答回调接口
 */
public interface CallBackInterface {

	void callBack(int state);
}
