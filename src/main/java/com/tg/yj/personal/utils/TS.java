package com.tg.yj.personal.utils;

/**
 * Package-private field holder with the same field names as TSinfoSchema.
 */
class  TS
{
	
	String tip; // 播报ip
	
	int tcp; // 播报命令端口
	
	int tsp; // 推流端口
	
	int trp; // 串口透传端口
	
	
	
	
}
