package com.lanveria.app.common;

/**
 * 第三方平台接口: key is the Lua event that gets the result, data the parameters from Lua.
 * Each returns 0 when the request was started; results arrive later through the Lua event.
 */
public interface IThirdPartySdk {

	int login(String key, String data);

	int Share(String key, String data);

	int pay(String key, String data);

	int freunde(String key, String data);

	int logout(String key, String data);
}
