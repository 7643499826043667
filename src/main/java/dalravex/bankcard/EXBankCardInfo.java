package dalravex.bankcard;

import android.graphics.Bitmap;

/**
 * Bank card result: the card picture, the issuing bank, the card's name and type and its number.
 */
public class EXBankCardInfo {
    public Bitmap fullImage;
    public String strBankName;
    public String strCardName;
    public String strCardType;
    public String strNumbers;
}
