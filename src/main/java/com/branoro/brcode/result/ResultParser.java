package com.branoro.brcode.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Turns scanned text into a {@link ParsedResult}: the app's own parsers are asked first, in order;
 * then zxing's, whose contact cards and links are kept, anything else is text.
 */
public abstract class ResultParser {

    private static final ResultParser[] PARSERS = {
            new MideaWalletResultParser(),
            new MideaResultParser(),
            new MideaMxpResultParser(),
            new MideaJsonResultParser(),
            new MideaCloudResultParser(),
            new SiGeCodeResultParser(),
            new KitQRCodeResultParser(),
    };

    /**
     * @return the result, or null when this parser does not take the text
     */
    public abstract ParsedResult parse(Result theResult);

    public static ParsedResult parseResult(Result theResult) {
        for (ResultParser parser : PARSERS) {
            ParsedResult result = parser.parse(theResult);
            if (result != null) {
                return result;
            }
        }
        com.google.zxing.client.result.ParsedResult standard =
                com.google.zxing.client.result.ResultParser.parseResult(theResult);
        if (standard instanceof AddressBookParsedResult) {
            return new MideaAddressBookParsedResult((AddressBookParsedResult) standard);
        }
        if (standard instanceof URIParsedResult) {
            return new TextParsedResult(theResult.getText(), ParsedResultType.URI);
        }
        return new TextParsedResult(theResult.getText(), ParsedResultType.TEXT);
    }
}
