/*
 * Rotates bitmaps and decodes drawable resources into bitmaps. Rotated bitmaps are added to one
 * static list so that a single recycleVehicleInfoBitmap call can free them all. Each rotate method
 * returns its input unchanged, without registering it, when the degree is 0 or the bitmap is null.
 */
package zyt.v4.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    /**
     * Created lazily on the first add, and not synchronized. Entries stay in it until
     * recycleVehicleInfoBitmap clears the list.
     */
    private static List<Bitmap> vehicleInfoBitmapList;

    public static void addVehicleInfoBitmap(Bitmap bitmap) {
        if (vehicleInfoBitmapList == null) {
            vehicleInfoBitmapList = new ArrayList<>();
        }
        vehicleInfoBitmapList.add(bitmap);
    }

    /**
     * Each bitmap is recycled inside its own try, so one failure does not stop the rest. Clearing
     * the list afterwards means no entry is visited twice.
     */
    public static void recycleVehicleInfoBitmap() {
        if (vehicleInfoBitmapList != null) {
            for (Bitmap item : vehicleInfoBitmapList) {
                try {
                    recycleBitmap(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vehicleInfoBitmapList.clear();
        }
    }

    /**
     * Bitmap旋转
     *
     * @param bitmap
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The pivot is computed with integer division. For example, a 31×20 bitmap pivots at (15,
        // 10).
        matrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        // Passing filter true smooths the rotated pixels. The resource overload below passes
        // false.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Only the new bitmap is registered; the caller still owns the input bitmap.
        addVehicleInfoBitmap(result);
        return result;
    }

    /**
     * Bitmap旋转
     *
     * @param context
     * @param id
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmap(Context context, int id, int degree) {
        Bitmap bitmap = getBitmapFromResources(context, id);
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        addVehicleInfoBitmap(rotateBitmap);
        return rotateBitmap;
    }

    /**
     * 旋转Bitmap（不傻掉）
     * @param context
     * @param id
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmapEx(Context context, int id, int degree) {
        Bitmap bitmap = getBitmapFromResources(context, id);
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The canvas created below has width and height swapped. Only 90° and, through the else
        // branch, 270° map the whole image exactly onto it.
        matrix.setRotate(degree, bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f);
        // 计算Matrix偏移
        float translateX = 0;
        float translateY;
        if (degree == 90) {
            translateX = bitmap.getHeight();
            translateY = 0;
        } else {
            translateX = 0;
            translateY = bitmap.getWidth();
        }
        // 获取当前Matrix值
        float[] values = new float[9];
        matrix.getValues(values);
        // postTranslate adds to the current translation, so subtracting values[2] and values[5]
        // makes the final translation exactly (translateX, translateY). Example: a 40×20 bitmap at
        // 90° rotated about (20, 10) has translation (30, −10). Shifting by (−10, 10) gives (20,
        // 0), so x' = 20 − y and y' = x, which fills a 20×40 canvas.
        matrix.postTranslate(translateX - values[2], translateY - values[5]);
        // 创建透明背景图片
        Bitmap result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(result);
        // 绘制
        canvas.drawBitmap(bitmap, matrix, paint);
        addVehicleInfoBitmap(bitmap);
        return result;
    }

    /**
     * 通过资源ID获取Bitmap
     *
     * @param context
     * @param id
     * @return
     */
    public static Bitmap getBitmapFromResources(Context context, int id) {
        // BitmapFactory returns null when the resource cannot be decoded. The rotate methods pass
        // that null through.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * 释放Bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes repeated calls on the same bitmap harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
