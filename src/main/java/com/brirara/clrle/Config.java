/*
 * Holds the server base addresses, read once from system properties when the class loads, and the
 * greeting texts for tea and flower gifts. Because the fields are static final, changing the
 * properties later has no effect. dialogju is the same array object as daoju, so a change made
 * through either one shows through both.
 */
package com.brirara.clrle;

/**
 * 服务器地址与聊天中的固定文字。地址是设置：可用 -Dkoudai.HttpUrl / -Dkoudai.ShareHttpUrl 改写，
 * 默认的主机名由 stubs/hosts 指向本机。
 */
public class Config {
	public static final String HttpUrl = System.getProperty("koudai.HttpUrl", "http://api.app.example");
	public static final String ShareHttpUrl = System.getProperty("koudai.ShareHttpUrl", "http://www.app.example/share/");

	// 行 0 送茶、行 1 送花；列是一天中的时段（TimeUtil 给出 0..4，4 为不分时段）
	public static final String[][] daoju = {
			{ "早上好，喝杯热茶提提神", "中午好，喝杯热茶歇一歇", "下午好，喝杯热茶解解乏", "晚上好，喝杯热茶暖暖身", "请喝一杯热茶" },
			{ "早上好，送你一朵花", "中午好，送你一朵花", "下午好，送你一朵花", "晚上好，送你一朵花", "送你一朵花" } };
	public static final String[][] dialogju = daoju;
}
