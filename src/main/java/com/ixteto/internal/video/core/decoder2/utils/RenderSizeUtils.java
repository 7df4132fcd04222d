/*
 * Fits a video of origWidth by origHeight into a surface, always treating the larger surface side
 * as the width, and returns {X, Y, W, H} for a centered image that keeps the video's aspect ratio.
 */
package com.ixteto.internal.video.core.decoder2.utils;

public class RenderSizeUtils {

    public static int[] getRenderSize(int origWidth,int origHeight,int surfaceWidth,int SurfaceHeight){
        //固定好比例

        int W;
        int H;
        int X = 0;
        int Y = 0;

        // 采用最大值方式
        int maxSur=Math.max(surfaceWidth,SurfaceHeight);
        int minSur=Math.min(surfaceWidth,SurfaceHeight);
        // Compares the aspect ratios without division. Example: a 1920x1080 video on a 1000x400
        // surface gives 1000*1080 > 400*1920, so W=400*1920/1080=711, H=400 and
        // X=(1000-711)/2=144.
        if(maxSur*origHeight>minSur*origWidth){
            W=(minSur*origWidth)/origHeight;
            H=minSur;
            X=(maxSur-W)/2;
            Y=0;
        }else if(maxSur*origHeight<minSur*origWidth){
            W = maxSur;
            H = maxSur*origHeight/origWidth;
            Y = (minSur - H) / 2;
            X = 0;
        }else{
            W = maxSur;
            H = minSur;
            X = 0;
            Y = 0;
        }

        return new int[]{X,Y,W,H};
    }
}
