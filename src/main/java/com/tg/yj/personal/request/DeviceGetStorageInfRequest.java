/*
 * Adds no fields of its own; only the inherited handle is carried.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceGetStorageInfRequest extends BaseRequest {

}
