/*
 * One recognized field, a numeric id, a keyword, its text and a comma-separated rectangle string,
 * packed as a Parcelable so it can travel between components.
 */
package dalravex.cardrec;

import android.os.Parcel;
import android.os.Parcelable;

public class RecoItem implements Parcelable {
        /* 每个项目的ID */
        public int ItemID;
        /* 关键字 */
        public String KeyWord;
        /* 识别文本 */
        public String OCRText;
        /* 文本对应的文本域坐标 */
        public String rect;

        @Override
        public int describeContents() {
                return 0;
        }

        /**
         * Fields are written in the order id, keyword, text, rect; the Parcel constructor must
         * read them back in exactly this order, or values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.ItemID);
                dest.writeString(this.KeyWord);
                dest.writeString(this.OCRText);
                dest.writeString(this.rect);
        }

        /**
         * Parcelable.Creator that Android uses to rebuild items from a Parcel and to allocate
         * typed arrays of them.
         */
        public static final Parcelable.Creator<RecoItem> CREATOR = new Creator<RecoItem>() {
                @Override
                public RecoItem createFromParcel(Parcel source) {
                        return new RecoItem(source);
                }

                @Override
                public RecoItem[] newArray(int size) {
                        return new RecoItem[size];
                }
        };

        private RecoItem(Parcel src) {
                ItemID = src.readInt();
                KeyWord = src.readString();
                OCRText = src.readString();
                rect = src.readString();
        }

        /**
         * Leaves every field at its default, so the strings are null until the caller assigns
         * them.
         */
        public RecoItem() {
        }

}
