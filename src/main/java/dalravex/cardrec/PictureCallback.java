/*
 * Handles one still photo from the camera: decodes the bytes into an ARGB_8888 bitmap, asks the
 * engine for the card quadrilateral, stores the eight vertex values in RecCardManager when any is
 * non-zero, and posts the bitmap to the activity's handler. The activity link is cleared after
 * each picture, so SetActivity must be called before every capture; with no activity set the
 * callback does nothing.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Message;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PictureCallback implements Camera.PictureCallback {
	
	private static final String TAG = PreviewCallback.class.getSimpleName();

	private CaptureActivity activity = null;
	
	void SetActivity(CaptureActivity captureActivity) {
		activity = captureActivity;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if(activity != null){
			activity.stopPb();
			Bitmap mphotoBitmap = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			mphotoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			int nw = mphotoBitmap.getWidth();
			int nh = mphotoBitmap.getHeight();
			DebugLog.i("pic-width:"+ nw  + "pic-height:" + nh);
			// Zero-initialised, so if the engine writes nothing every entry stays 0 and the
			// all-zero branch below runs.
			double[] vertex = new double[8];
			DALRAVEXEngine.nativeDetectCardQuadStill(mphotoBitmap, vertex, 1000);
			DebugLog.i("a[0]:"+ vertex[0]+ "\na[1]:" + vertex[1] + "\na[2]:" + vertex[2] +"\na[3]:" + vertex[3] +
					"\na[4]:" + vertex[4] + "\na[5]:" + vertex[5] + "\na[6]:" + vertex[6] + "\na[7]:" + vertex[7]);
			// With all eight values zero, RecCardManager keeps whatever vertex it held from an
			// earlier picture.
			if (vertex[0] == 0 && vertex[1] == 0 && vertex[2] == 0 && vertex[3] == 0 &&
					vertex[4] == 0 && vertex[5] == 0 && vertex[6] == 0 && vertex[7] == 0) {
				// 未检测到卡片四边形时的整图顶点，未使用
				double[] ds = {0, 0, nw, 0, 0, nh, nw, nh};
			} else {
				RecCardManager.getInstance().setVertex(vertex);
			}

			if (data != null) {
				// The message id is resolved at runtime from the resource named decode_succeeded
				// in the host package, and the decoded bitmap travels as the message object; the
				// activity's handler must match on the same resource id.
				Message message = Message.obtain(activity.getHandler(),
						ViewUtil			
						.getResourseIdByName(
								RecCardManager.getInstance().getPackageName(),
								"id",
								"decode_succeeded"),
				mphotoBitmap);
				message.sendToTarget();
			} else {
				Message message = Message.obtain(activity.getHandler(),
						ViewUtil.getResourseIdByName(
								RecCardManager.getInstance().getPackageName(),
								"id", "decode_failed"));
				message.sendToTarget();
			}
			// Cleared so any further callback on this instance is ignored until SetActivity is
			// called again.
			activity = null;
		}
	}
	
    /**
     * 将彩色图像转成灰度图，这个函数没调用，仅备查。
     */
	private static void convert2Gray(Bitmap mphotoBitmap, byte[] mImgData, int mw, int mh) {
		int[] pixels = new int[mw * mh];
		int r, g, b;
		int grey;
		int nPixelCount = 0;
		mphotoBitmap.getPixels(pixels, 0, mw, 0, 0, mw, mh);
		
		for (int y = 0; y < mh; y++) {
			for (int x = 0; x < mw; x++) {
				//取出RGB
				grey = pixels[nPixelCount];
				r = ((grey & 0x00FF0000 ) >> 16);
				g = ((grey & 0x0000FF00 ) >> 8);
				b = (grey & 0x000000FF);
				//对RGB进行处理得到灰度值
				grey = (int)(0.30 * r + 0.59 * g + 0.11 * b);
				mImgData[nPixelCount] = (byte) grey;
				nPixelCount++;
			}
		}
	}
	
    /**
     * 将data保存成图像文件，这个函数没调用，仅备查。
     */
	private static String saveImage(byte[] data)
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		String tofile = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + date + ".jpg";
		
		File file;
		try 
		{
			file = new File(tofile);
			FileOutputStream fos = new FileOutputStream(file);	         
			fos.write(data);	         
			//关闭输出流
			fos.flush();          
			fos.close();     
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();  	     
		}
		catch (IOException e)
		{
			e.printStackTrace();  	
		}
		return tofile;
	}
	
}
