package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaWalletResultParser extends ResultParser{
	

	@Override
	public MideaWalletParsedResult parse(Result theResult) {
		
		try {
			String mideaWalletStr = theResult.getText();
			int rawResultPrefixIndex = mideaWalletStr.indexOf("mc_wallet_prefix://");
			if (rawResultPrefixIndex > -1) {
				String prefixStr = "mc_wallet_prefix://";
				// Anything before the prefix, and between the prefix and mc_wallet?, is ignored.
				String rawResultString = mideaWalletStr.substring(prefixStr.length() + rawResultPrefixIndex);
				if (!TextUtils.isEmpty(rawResultString)) {
					int walletIndex = rawResultString.indexOf("mc_wallet?");
					if (walletIndex < 0) {
						return null;
					}
					String paramStr = rawResultString.substring(walletIndex + "mc_wallet?".length());
					HashMap<String, String> value = new HashMap<String, String>();
					String[] params = paramStr.split("&");
					if (params.length > 0) {
						String[] val;
						for (String str : params) {
							val = str.split("=", 2);
							value.put(val[0], val.length > 1 ? val[1] : "");
						}
					}
					// 收款二维码
					return new MideaWalletParsedResult(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
