/*
 * Holds one card recognition result: card and page type, a list of recognized text items, and the
 * card, kernel and face bitmaps. parseRecoResult fills it from an XML string shaped as a CARD root
 * with CONTENT children whose OCRItem children become RecoItem entries, then crops the face bitmap
 * out of the card image using the rect of the item keyed 人脸区域. The Parcelable methods carry only
 * cardType, pageType and itemArray, so a copy built from a Parcel has null bitmaps and a zero
 * hasShadow.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardInfo implements Parcelable {
	 private static final String TAG = CardInfo.class.getSimpleName();
    /**
     * Filled by parseRecoResult or directly by callers such as QuadPhoto. A parse clears it once
     * per CONTENT node, so only the last CONTENT node's items remain, and XML without any CONTENT
     * node leaves earlier items in place.
     */
    public ArrayList<RecoItem> itemArray = new ArrayList<RecoItem>();	
	public int cardType;
	public int pageType;	
    /** 是否遮挡，针对仅身份证*/
	public int hasShadow;
	public Bitmap cardImg;
	public Bitmap kernelImg; 
	public Bitmap faceImg;
	private Rect faceRect;
	
	/**
	 * Returns false when the root is not CARD (case-insensitive), when the root has no child
	 * nodes, or when anything throws, such as a missing attribute making getNamedItem return null
	 * or a non-numeric id. The bitmaps are replaced before parsing, so even a false return leaves
	 * cardImg and kernelImg set to cardImage, while faceImg is reset only on the success path.
	 */
	public boolean parseRecoResult(String xmlCardInfo, Bitmap cardImage)
	{
		DebugLog.i(xmlCardInfo);
		if(this.cardImg != null){
			this.cardImg = null;
		}
		this.cardImg = cardImage;
		this.kernelImg = cardImage;// 默认使用标准化别人图像
		this.faceRect = null;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			try {
				// setFeature throws ParserConfigurationException when the parser lacks a feature;
				// it is caught so parsing goes on with that feature at its default.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性
			}
			DocumentBuilder db = factory.newDocumentBuilder();
			InputStream inputStream = new ByteArrayInputStream(xmlCardInfo.getBytes("gbk"));
			Document document = db.parse(inputStream);
			Element element = document.getDocumentElement();
			if(element.getNodeName().compareToIgnoreCase("CARD") != 0)
			{// CARD节点必须 
				return false;
			}
			String cardTypeStr = element.getAttributes().getNamedItem("cardtypeid").getNodeValue();
			this.cardType = Integer.valueOf(cardTypeStr);
			String pageTypeStr = element.getAttributes().getNamedItem("pagetype").getNodeValue();
			this.pageType = Integer.valueOf(pageTypeStr);
			if(this.cardType == 1000){//cardTypeIDCARD
				String hasShadowStr = element.getAttributes().getNamedItem("occlusion").getNodeValue();
				this.hasShadow = Integer.valueOf(hasShadowStr);
			}
			NodeList nodeList = element.getChildNodes();
			// Whitespace between tags counts as text child nodes, so this only rejects a CARD
			// element with no content at all.
			if(nodeList.getLength() < 1)
			{// 子节点必须至少一个 
				return false;
			}
			for(int i = 0; i < nodeList.getLength(); i++)
			{
				Node childNode = nodeList.item(i); 
				if(childNode.getNodeName().compareToIgnoreCase("CONTENT") != 0)
				{// 仅识别CONTENT的子节点 
					continue;
				}
				this.itemArray.clear();
				NodeList itemNodeList = childNode.getChildNodes();
				for(int j = 0; j < itemNodeList.getLength(); j++)
				{
					Node iNode = itemNodeList.item(j); 
					if(iNode.getNodeName().compareToIgnoreCase("OCRItem") != 0)
					{// 只识别OCRItem的子节点 
						continue;
					}
					RecoItem item = new RecoItem();
					String itemIDStr = iNode.getAttributes().getNamedItem("ItemID").getNodeValue();
					item.ItemID = Integer.valueOf(itemIDStr);
					item.KeyWord = iNode.getAttributes().getNamedItem("KeyWord").getNodeValue();
					item.OCRText = iNode.getAttributes().getNamedItem("OCRText").getNodeValue();
					item.rect = iNode.getAttributes().getNamedItem("rect").getNodeValue();
					this.itemArray.add(item);
					DebugLog.i(item.KeyWord + "+faceImg:" + item.rect);
					// The face item's rect must hold four comma-separated integers. Fewer parts or
					// a non-number makes the whole parse return false. faceRect is cleared at the
					// start of each call, so it stays null when the new XML has no face item.
					if(item.KeyWord.equals("人脸区域")){
						String[] xywhStr = item.rect.split(",");
						// Rect takes left, top, right, bottom, so the four parts are edges:
						// "10,20,110,80" gives a rect 100 wide and 60 high. QuadPhoto writes face
						// rects in the same order.
						faceRect = new Rect(Integer.parseInt(xywhStr[0]),Integer.parseInt(xywhStr[1]),
								Integer.parseInt(xywhStr[2]),Integer.parseInt(xywhStr[3]));
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		this.faceImg = null;
		if(cardImage != null && faceRect != null ){
			try{
				// createBitmap throws if the rect falls outside the image or has zero width or
				// height; that only drops faceImg and the parse still returns true.
				this.faceImg = Bitmap.createBitmap(this.cardImg,faceRect.left,faceRect.top,faceRect.width(),faceRect.height());
			}catch(Exception e){
				this.faceImg = null;
			}
			
		}
		return true;
	}
			
	@Override
	public int describeContents() {
		return 0;
	}
	
	public CardInfo() {
		
	}

	@Override
	public String toString()
	{
		String infoStr = "CardType:" + this.cardType + ", PageType:" + this.pageType 
				+ "\nItemCount:" + this.itemArray.size() + "\n";
		for(RecoItem item : this.itemArray)
		{
			infoStr += "ItemID:" + item.ItemID + ", KeyWord:" + item.KeyWord + ", OCRText:" + item.OCRText + "\n";
		}
		return infoStr;

	}

	public String checkInfo()
	{
		String infoStr = "";
		for(RecoItem item : this.itemArray)
		{
			infoStr += item.OCRText + "\n" ;

		}
		return infoStr;
	}
	
	public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }
 
        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor below.
		dest.writeInt(this.cardType);
		dest.writeInt(this.pageType);
		dest.writeList(this.itemArray);
	}
	
	private CardInfo(Parcel in) {
		this.cardType = in.readInt();
		this.pageType = in.readInt();
		this.itemArray = in.readArrayList(RecoItem.class.getClassLoader());
	}	
}
