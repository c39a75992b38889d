package com.solleza.sketchpad.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.solleza.sketchpad.DAO.TempPathDAO;
import com.solleza.sketchpad.POJOS.TempPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class PhotoUtil {
	public static int TAKE_PICTURE = 1;
	
	public static void setPhotoFileNames(Context context, FindExternalStorageResult result, int visitId, Integer visitSurveyId, Integer visitSurveyAnswerId) {
	    String photoId = String.valueOf(visitId) + String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
	    
	    TempPath paths = new TempPath();
	    if (result.isExternalStorage() == true) {
	    	paths.setTempPath(new File(result.getPath(), "temp_" + photoId + ".jpg").getAbsolutePath());
	    	paths.setPhotoPath(new File(result.getPath(), photoId + ".jpg").getAbsolutePath());
	    	paths.setThumbPath(new File(result.getPath(), photoId + "_thumb.jpg").getAbsolutePath());
	    } else {
	    	paths.setTempPath("temp_" + photoId + ".jpg");
	    	paths.setPhotoPath(photoId + ".jpg");
	    	paths.setThumbPath(photoId + "_thumb.jpg");
	    }
    	paths.setIs_external_storage(result.isExternalStorage());
	    TempPathDAO.insert(context, paths);
	}
	
	public static  Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scale = (float)newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
	
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth =  (float)newWidth / width;
	    float scaleHeight = (float)newHeight / height;
	    float scale = Math.min(scaleWidth, scaleHeight);
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scale, scale);

	    // "RECREATE" THE NEW BITMAP
	    return Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, false);
	}
	
public static Bitmap decodeFile(File f, int max_dim) {
        
	   double IMAGE_MAX_SIZE = max_dim;
	   Bitmap b = null;
        try {
    		
        	
        	//Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / 
                   Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
			e.printStackTrace();
		}

        return b;
    }

public static Bitmap decodeFile(Context context, File f, int image_max_width, int image_max_height, boolean isExternalStorage) {
    
	   Bitmap b = null;
    try {
    	
    	//Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
		if (isExternalStorage == true) {
	        FileInputStream fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();
		} else {
			FileInputStream fis = context.openFileInput(f.getPath().replace("//",""));
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();
		}

        int scale = 1;
        
        //Check proportion to scale here
        float ratioDispDim = (float)image_max_width / (float)image_max_height;
        float ratioImgDim = (float)o.outWidth / (float)o.outHeight;
        boolean wider = ratioImgDim > ratioDispDim;
        if (wider) {
        	if (o.outWidth > image_max_width) {
        		scale = (int)Math.pow(2, (int) Math.round(Math.log(image_max_width / (double)o.outWidth) / Math.log(0.5)));
        	}
        } else {
        	if (o.outHeight > image_max_height) {
        		scale = (int)Math.pow(2, (int) Math.round(Math.log(image_max_height / (double)o.outHeight) / Math.log(0.5)));
        	}
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
		if (isExternalStorage == true) {
			FileInputStream fis = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
		} else {
	        FileInputStream fis = context.openFileInput(f.getPath().replace("//",""));
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
		}

    } catch (IOException ioe) {
		System.out.println(ioe.getMessage());
	}

    return b;
}

public static Bitmap decodeFile(Context context, Uri uri, int image_max_width, int image_max_height) {
    
	   Bitmap b = null;
    try {
    	
    	//Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
		
		ContentResolver cr = context.getContentResolver();
		InputStream fis = cr.openInputStream(uri);
		BitmapFactory.decodeStream(fis, null, o);
		fis.close();
        
        int scale = 1;
        
        //Check proportion to scale here
        float ratioDispDim = (float)image_max_width / (float)image_max_height;
        float ratioImgDim = (float)o.outWidth / (float)o.outHeight;
        boolean wider = ratioImgDim > ratioDispDim;
        if (wider) {
        	if (o.outWidth > image_max_width) {
        		scale = (int)Math.pow(2, (int) Math.round(Math.log(image_max_width / (double)o.outWidth) / Math.log(0.5)));
        	}
        } else {
        	if (o.outHeight > image_max_height) {
        		scale = (int)Math.pow(2, (int) Math.round(Math.log(image_max_height / (double)o.outHeight) / Math.log(0.5)));
        	}
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        fis = cr.openInputStream(uri);
        b = BitmapFactory.decodeStream(fis, null, o2);
		fis.close();

    } catch (IOException ioe) {
		System.out.println(ioe.getMessage());
	}

    return b;
}

public static Bitmap decodeFile(Context context, File f, int image_max_size, boolean isExternalStorage) {
    
	   Bitmap b = null;
    try {
    	
    	//Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
		if (isExternalStorage == true) {
	        FileInputStream fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();
		} else {
			FileInputStream fis = context.openFileInput(f.getPath().replace("//",""));
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();
		}

        int scale = 1;
        if (o.outHeight > image_max_size || o.outWidth > image_max_size) {
            scale = (int)Math.pow(2, (int) Math.round(Math.log((double)image_max_size / 
               (double)Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
		if (isExternalStorage == true) {
			FileInputStream fis = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
		} else {
	        FileInputStream fis = context.openFileInput(f.getPath().replace("//",""));
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
		}

    } catch (IOException ioe) {
		System.out.println(ioe.getMessage());
	}

    return b;
}

public static byte[] getBytesFromInternalFile(Context context, String attachmentPath) throws Exception {
	try {
        File file = new File(context.getFilesDir(), attachmentPath);

        FileInputStream fis = new FileInputStream(file);
        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = fis.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        fis.close();
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        return bytes;
    } catch (Exception ex) {
        throw ex;
    }
}
}
