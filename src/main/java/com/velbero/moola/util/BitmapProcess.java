/*
 * Decodes an image file into a Bitmap resized to a requested size, and writes a resized,
 * portrait-oriented JPEG copy into the app's storage folder. ConvertBipmapToFiles calls the
 * one-size decoder with 1000 as the longer side, turns landscape results 90 degrees, and
 * compresses them at quality 80 into clsGeneral.SDCARD under a time-stamped name. Both decoders
 * print the stack trace on failure and return null or whatever bitmap they had reached.
 */
package com.velbero.moola.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapProcess{

	/**
	 * The bounds pass only reads the stored size; the pixels are then decoded at full size without
	 * those options and scaled afterwards. If decodeFile returns null, scaling is skipped and null
	 * is returned.
	 */
	public static Bitmap decodeSampledBitmapFromPah(String path,
															int reqHeight) {

		Bitmap bit = null;
		try
		{
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    
	    int height = options.outHeight;
        int width = options.outWidth;
        System.out.println(" height "+height + " width " + width);
        
        int newHeight = reqHeight;
        int newWidth = reqHeight;
        
        System.out.println("path is " + path);

        bit = BitmapFactory.decodeFile(path);
        
        // Scale the longer side to reqHeight, keeping the aspect ratio
        if (height > width) {
            // The multiplication is done in float, so it neither truncates nor overflows int.
            // Example: 2000 wide by 3000 high with reqHeight 1000 gives newWidth
            // round(2000*1000/3000) = 667 and newHeight 1000.
            newWidth = Math.round((float) width * reqHeight / height);
            newHeight = reqHeight;
        } else if (width > height) {
            // Example: 4000 wide by 3000 high with reqHeight 1000 gives newHeight 750 and newWidth
            // 1000; a square image keeps both at reqHeight.
            newHeight = Math.round((float) height * reqHeight / width);
            newWidth = reqHeight;
        }
        
        System.out.println(" newWidth "+newWidth + " newHeight " + newHeight);
        
	    options.inJustDecodeBounds = false;
	    
        if(bit != null) {
		    bit = Bitmap.createScaledBitmap(bit, newWidth, newHeight, false);
        }
		}catch(Exception e) {
			e.printStackTrace(); 
		}

	    return bit;
	}
	
	/**
	 * The stored size is read only for printing; the result is stretched to exactly reqWidth by
	 * reqHeight whatever the source aspect ratio.
	 */
	public static Bitmap decodeSampledBitmapFromPah(String path,
															int reqHeight,int reqWidth) {

		Bitmap bit = null;
		try
		{
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    
	    int height = options.outHeight;
        int width = options.outWidth;
        System.out.println(" height "+height + " width " + width);
		int newWidth = reqWidth,newHeight=reqHeight;
		System.out.println("path is " + path);
        bit = BitmapFactory.decodeFile(path);
        
        System.out.println(" newWidth "+newWidth + " newHeight " + newHeight);
        
	    options.inJustDecodeBounds = false;
	    
        if(bit != null) {
		    bit = Bitmap.createScaledBitmap(bit, newWidth, newHeight, false);
        }
		}catch(Exception e) {
			e.printStackTrace(); 
		}
	    return bit;
	}
	
	
	/**
	 * Returns null on any failure, including a null bitmap from the decoder, because the call to
	 * getWidth then throws inside the try.
	 */
	public static File ConvertBipmapToFiles (String filePath) {
		File file = null;
		try {

			System.out.println("File Path"+filePath);
			Bitmap _bitmap = BitmapProcess.decodeSampledBitmapFromPah(filePath, 1000);
			
			int _width = _bitmap.getWidth();

			int _hight = _bitmap.getHeight();
			System.out.println("Bit width " + _width);
			System.out.println("Bit Hight " + _hight);
			
			Bitmap _rotatedBitmap;
			if(_width>_hight) {
				// Landscape images are rotated to portrait
				Matrix _matrix = new Matrix();

				_matrix.postRotate(90);

				// Scaling to the bitmap's own width and height gives a same-size filtered copy,
				// which is what gets rotated.
				Bitmap _scaledBitmap = Bitmap.createScaledBitmap(_bitmap, _width, _hight, true);

				// The 90-degree matrix swaps the sides, so a 1000x750 bitmap comes out as
				// 750x1000.
				_rotatedBitmap = Bitmap.createBitmap(_scaledBitmap, 0, 0,
						_scaledBitmap.getWidth(),
						_scaledBitmap.getHeight(), _matrix, true);
			} else {
				_rotatedBitmap = _bitmap;
			}
			// The millisecond timestamp gives each call its own name, so earlier files are not
			// overwritten.
			String _fileName = String.format("resized%d.jpg",System.currentTimeMillis());
			String fullPath = clsGeneral.SDCARD + _fileName;
			
			// The SDCARD folder must already exist; otherwise FileOutputStream throws, and the
			// catch below returns null.
			file = new File(fullPath);
			try (FileOutputStream _fOut = new FileOutputStream(file)) {
			  _rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, _fOut);
		      _fOut.flush();
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	 
}
