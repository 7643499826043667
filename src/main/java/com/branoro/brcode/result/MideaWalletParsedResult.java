/*
 * Holds a wallet QR code's kind and its query parameters under the MIDEA_WALLET type.
 */
package com.branoro.brcode.result;

import java.util.HashMap;

public final class MideaWalletParsedResult  extends ParsedResult {
	
	
	
	private MideaWalletQRCodeType mideaWalletQRCodeType;
	/**
	 * Parameters from the code's query string; a null map shows as an empty string in
	 * getDisplayResult.
	 */
	private HashMap<String, String> value;
	
	

	public MideaWalletParsedResult(
			MideaWalletQRCodeType mideaWalletQRCodeType,
			HashMap<String, String> value) {
		super(ParsedResultType.MIDEA_WALLET);
		this.mideaWalletQRCodeType = mideaWalletQRCodeType;
		this.value = value;
	}

	public HashMap<String, String> getValue() {
		return value;
	}

	@Override
	public String getDisplayResult() {
		return null!= value ? value.toString() : "";
	}

	public MideaWalletQRCodeType getMideaWalletQRCodeType() {
		return mideaWalletQRCodeType;
	}

	/**
	 * RECEIPT is the only kind, so every wallet result the parser builds is a receipt.
	 */
	public enum MideaWalletQRCodeType {
		RECEIPT; // 收款二维码
	}
	

}
