package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

/**
 * ID card result of the recogniser. decode reads the engine's GBK text: the page type (1 front,
 * 2 back) and then one field a line, front: name, sex, nation, birth, address, card number;
 * back: issuing office, valid date. setRects reads the engine's rectangles (four ints each,
 * left, top, right, bottom) in the order front: name, sex, nation, address, number, face; back:
 * office, valid date.
 */
public class EXIDCardResult implements Parcelable {
    public int type;
    public int isComplete;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardnum;
    public String office;
    public String validdate;
    public Bitmap stdCardIm;
    public Bitmap kernelImg;
    public Rect rtName;
    public Rect rtSex;
    public Rect rtNation;
    public Rect rtAddress;
    public Rect rtIDNum;
    public Rect rtFace;
    public Rect rtOffice;
    public Rect rtValid;

    public EXIDCardResult() {
    }

    /** Returns null when the text is not a front or back page with all its fields. */
    public static EXIDCardResult decode(byte[] bytes, int length) {
        String text;
        try {
            text = new String(bytes, 0, length, "GBK");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        String[] lines = text.split("\n", -1);
        EXIDCardResult result = new EXIDCardResult();
        if ("1".equals(lines[0]) && lines.length >= 7) {
            result.type = 1;
            result.name = lines[1];
            result.sex = lines[2];
            result.nation = lines[3];
            result.birth = lines[4];
            result.address = lines[5];
            result.cardnum = lines[6];
        } else if ("2".equals(lines[0]) && lines.length >= 3) {
            result.type = 2;
            result.office = lines[1];
            result.validdate = lines[2];
        } else {
            return null;
        }
        return result;
    }

    public void setRects(int[] rects) {
        if (type == 1) {
            rtName = rect(rects, 0);
            rtSex = rect(rects, 1);
            rtNation = rect(rects, 2);
            rtAddress = rect(rects, 3);
            rtIDNum = rect(rects, 4);
            rtFace = rect(rects, 5);
        } else {
            rtOffice = rect(rects, 0);
            rtValid = rect(rects, 1);
        }
    }

    private static Rect rect(int[] rects, int index) {
        return new Rect(rects[index * 4], rects[index * 4 + 1], rects[index * 4 + 2], rects[index * 4 + 3]);
    }

    public void setBitmap(Bitmap cardImage, Bitmap kernelImage) {
        stdCardIm = cardImage;
        kernelImg = kernelImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(isComplete);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(cardnum);
        dest.writeString(office);
        dest.writeString(validdate);
    }

    public static final Parcelable.Creator<EXIDCardResult> CREATOR = new Parcelable.Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            EXIDCardResult result = new EXIDCardResult();
            result.type = in.readInt();
            result.isComplete = in.readInt();
            result.name = in.readString();
            result.sex = in.readString();
            result.nation = in.readString();
            result.birth = in.readString();
            result.address = in.readString();
            result.cardnum = in.readString();
            result.office = in.readString();
            result.validdate = in.readString();
            return result;
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
