/*
 * A non-instantiable holder whose only helper passes a raw result to ZXing's own parser, giving
 * ZXing's ParsedResult type rather than this package's.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

public final class ResultHandlerFactory {

	private ResultHandlerFactory() {
	}

	private static com.google.zxing.client.result.ParsedResult parseResult(Result rawResult) {
		return com.google.zxing.client.result.ResultParser.parseResult(rawResult);
	}
}
