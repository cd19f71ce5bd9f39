package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 获取摄像机信息 (needs only the login handle, which PersonManager holds).
 */
public class GetCameraInfoRequest extends BaseRequest {

	/**
	 * Has no fields of its own beyond those of BaseRequest.
	 */
	private static final long serialVersionUID = 1L;
}
