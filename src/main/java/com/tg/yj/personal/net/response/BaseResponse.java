/*
 * Empty Serializable base that the response classes extend.
 */
package com.tg.yj.personal.net.response;

import java.io.Serializable;

public class BaseResponse implements Serializable{

}
