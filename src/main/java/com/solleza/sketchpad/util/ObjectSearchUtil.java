package com.solleza.sketchpad.util;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;
import com.solleza.sketchpad.controls.SketchPadPaintLine;
import com.solleza.sketchpad.controls.SketchPadPaintOval;
import com.solleza.sketchpad.controls.SketchPadPaintRect;
import com.solleza.sketchpad.controls.SketchPadPaintStamp;
import com.solleza.sketchpad.controls.SketchPadPaintText;

import java.util.ArrayList;

public class ObjectSearchUtil {
	public static int GetObjectTouched(ArrayList<SketchPadPaintDrawObject> objects, 
			float currentRotateAngle,
			float x, float y,
			int sketchPadWidth, int sketchPadHeight){ 
		
		int returnValue = -1;
		
		RectF newRect = new RectF();
		//Loop through the Draw Objects -- From end to beginning
		for(int i = objects.size() - 1; i > -1; i--) {
			SketchPadPaintDrawObject tempDrawObject = objects.get(i);
			if(tempDrawObject.getDrawObj() == null) continue; //background fill (mode 9) has no shape
			
				if(tempDrawObject.getDrawObj().getClass() == SketchPadPaintRect.class){
					SketchPadPaintRect newObj = (SketchPadPaintRect)tempDrawObject.getDrawObj();
					
					newRect.left = newObj.getLeft() - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.right = newObj.getRight() + tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.top = newObj.getTop() - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.bottom = newObj.getBottom() + tempDrawObject.getDrawPaint().getStrokeWidth();
					
					if(checkIfPointInRectangle(newRect, currentRotateAngle, tempDrawObject.getRotateAngle(), 
							sketchPadHeight, sketchPadWidth, x, y) == true){
						returnValue = i;
						break;
					}
						
				}else if(tempDrawObject.getDrawObj().getClass() == SketchPadPaintOval.class){
					SketchPadPaintOval newObj = (SketchPadPaintOval)tempDrawObject.getDrawObj();
					
					newRect.left = newObj.getOval().left - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.right = newObj.getOval().right + tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.top = newObj.getOval().top - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.bottom = newObj.getOval().bottom + tempDrawObject.getDrawPaint().getStrokeWidth();
					
					if(checkIfPointInRectangle(newRect, currentRotateAngle, tempDrawObject.getRotateAngle(), 
							sketchPadHeight, sketchPadWidth, x, y) == true){
						returnValue = i;
						break;
					}
					
				}else if(tempDrawObject.getDrawObj().getClass() == SketchPadPaintStamp.class){
					SketchPadPaintStamp newObj = (SketchPadPaintStamp)tempDrawObject.getDrawObj();
					
					newRect.left = newObj.getLeft();
					newRect.right = newObj.getRight();
					newRect.top = newObj.getTop();
					newRect.bottom = newObj.getBottom();
					
					if(checkIfPointInRectangle(newRect, currentRotateAngle, tempDrawObject.getRotateAngle(), 
							sketchPadHeight, sketchPadWidth, x, y) == true){
						returnValue = i;
						break;
					}
					
				} else if(tempDrawObject.getDrawObj().getClass() == SketchPadPaintLine.class){
					SketchPadPaintLine newObj = (SketchPadPaintLine)tempDrawObject.getDrawObj();
					
					newRect.left = Math.min(newObj.getStartX(), newObj.getStopX()) - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.right = Math.max(newObj.getStartX(), newObj.getStopX()) + tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.top = Math.min(newObj.getStartY(), newObj.getStopY()) - tempDrawObject.getDrawPaint().getStrokeWidth();
					newRect.bottom = Math.max(newObj.getStartY(), newObj.getStopY()) + tempDrawObject.getDrawPaint().getStrokeWidth();
					
					if(checkIfPointInRectangle(newRect, currentRotateAngle, tempDrawObject.getRotateAngle(), 
							sketchPadHeight, sketchPadWidth, x, y) == true){
						returnValue = i;
						break;
					}
					
				} else if(tempDrawObject.getDrawObj().getClass() == SketchPadPaintText.class){
					SketchPadPaintText newObj = (SketchPadPaintText)tempDrawObject.getDrawObj();
					
					newRect.left = newObj.getLeft();
					newRect.right = newObj.getRight();
					newRect.top = newObj.getTop();
					newRect.bottom = newObj.getBottom();
					
					if(checkIfPointInRectangle(newRect, currentRotateAngle, tempDrawObject.getRotateAngle(), 
							sketchPadHeight, sketchPadWidth, x, y) == true){
						returnValue = i;
						break;
					}
					
				}
		}
		
		return returnValue;
		
	} 
	
	public static int getBestContrastColor(int bg) {
		
		int r = Color.red(bg);
		int g = Color.green(bg);
		int b = Color.blue(bg);
		
		double brightness = (r * 299 + g * 587 + b * 114) / 1000;
		if (brightness >= 128.0) {
			return Color.BLACK;
		}
		else {
			return Color.WHITE;
		}
	}
	
	public static boolean checkIfPointInRectangle(RectF rect, float currentRotateAngle, float objectRotateAngle, int sketchPadHeight, int sketchPadWidth, float x, float y){
		
		float[] point = new float[2]; 
		point[0] = x;
		point[1] = y;
		
		//Rotate the touch point around the sketch pad center by the object's angle relative to the canvas
		Matrix mTran = new Matrix();
		mTran.setRotate(objectRotateAngle - currentRotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
		mTran.mapPoints(point);
		

		if(rect != null){
		
			if(rect != null){
				
				if(rect.left > point[0]){
					return false;
				}else{
					
					if(point[0] >= rect.right){
						return false;
					}else{
						
						if(rect.top > point[1]){
							return false;
						}else{
							
							if(point[1] >= rect.bottom){
								return false;
							}else{
								return true;
							}
						
							
						}
						
						
					}
					
					
				}
				
			}else{
				return false;
			}
			
		}else{
			return false;
		}
		
	}
}
