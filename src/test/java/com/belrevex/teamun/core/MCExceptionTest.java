package com.belrevex.teamun.core;

import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.core.exception.MCNetworkException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The texts an MCException shows for its code. */
public class MCExceptionTest {

	/**
	 * -1, -2 (network) and -3 (JSON) have fixed texts; app codes and HTTP statuses come from
	 * MCMessage, whose Chinese texts replace the English ones of common statuses; any unknown code
	 * shows the generic failure text.
	 */
	@Test
	public void codesShowTheirTexts() {
		assertEquals("获取数据异常", new MCException(-1).getMessage());
		assertEquals("连接服务器超时", new MCNetworkException().getMessage());
		assertEquals("json解析异常", new MCJSONException().getMessage());
		assertEquals("验证码错误！", new MCException(1129).getMessage());
		assertEquals("所请求的资源未找到", new MCException(404).getMessage());
		// 502 has no Chinese text, so the English one remains.
		assertEquals("Bad Gateway or Proxy Error", new MCException(502).getMessage());
		// 1103 is unknown, so the generic failure text is shown.
		assertEquals("操作失败", new MCException(1103).getMessage());
	}
}
