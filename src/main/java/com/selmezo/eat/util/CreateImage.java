/*
 * Decodes a drawable resource ID into a Bitmap with BitmapFactory, using the given context's
 * resources.
 */
package com.selmezo.eat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CreateImage 
{
	/**
	 * 从资源文件中加载图片
	 * @param context
	 * @param bitAdress 图片的资源ID
	 * @return
	 */
	public static final Bitmap creatImage(Context context, int bitAdress)
	{
		return BitmapFactory.decodeResource(context.getResources(), bitAdress);
	}
}
