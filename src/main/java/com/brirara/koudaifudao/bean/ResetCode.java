package com.brirara.koudaifudao.bean;

/**
 * 修改密码的返回: 0 失败, 1 成功, 2 旧密码错误, 3 用户不存在
 */
public class ResetCode {
	private int code;

	public int getCode() {
		return code;
	}
}
