/*
 * Integer result codes that calling code compares against operation results. SUCCESS is 0, most
 * failures are negative, and a few account and version states use positive codes in the 890s. The
 * -301 to -307 IPC_IDENTIFY group belongs to the device and user identification cases. All the
 * values are distinct.
 */
package com.tg.yj.personal.utils;

public class ReturnCode {

    public static final int ACCOUNT_STOP            = 890;
    /**
     * EQUALLY_USENAME (-1793) and SAME_USENAME (-8) are separate values, so a check against one
     * never matches the other.
     */
    public static final int EQUALLY_USENAME            = -1793;
    public static final int FEE_ACCOUNT             = 891;
    public static final int SUCCESS                 = 0x00;                 // 恢复成功
    public static final int DECIPHERING_FAIL        = -2;                   // 解密操作码失败
    public static final int LOGIN_FAIL               = -3;                	 //帐号或密码不正确
    public static final int TCS_LOAD                = -4;                   // 未登陆服务用
    public static final int USER_EXPIRE             = -5;                   // user用过期
    public static final int ES_NOT_EXIST            = -7;                  // 用户名在数据库中不存在
    public static final int SAME_USENAME               = -8;                   //昵称已存在
    public static final int ES_NOT_AUTHORIZE        = -99;                  // 请先授权
    public static final int DECRYPT_FAIL            = -116;                 // 解密失败
    public static final int LOGIN_USER_NUMBER_LIMIT = -219;                 // 该用户登录个数达到上限
    public static final int ALARM_SERVER_OFFLINE    = -231;                 // 告警下线
    public static final int NETWORK_ERROR			= -233;					// 网络异常
    public static final int IPC_IDENTIFY_USER_EXISTS        = -301;         //用户已存在
    public static final int IPC_IDENTIFY_ILLEGAL_DEV        = -302;         //非法设备
    public static final int IPC_IDENTIFY_DEV_NOT_ACTIVATED  = -303;         //设备未激活
    public static final int IPC_IDENTIFY_BINDCAM_ALREADY  	= -305;         //已经是好友
    public static final int IPC_IDENTIFY_BINDCAM_ERROR  	= -307;         //对方已退出
    /**
     * VERSION_UPDATE is positive like ACCOUNT_STOP (890) and FEE_ACCOUNT (891), so a test such as
     * result < 0 does not catch it.
     */
    public static final int VERSION_UPDATE                  = 893;          //版本号需要更新
    public static final int USERNAME_ERROR                  = -513;         //用户名有误
}
