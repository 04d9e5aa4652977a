/*
 * Once the MediaPlayer is prepared, scales the video to fill the holder's TextureView, starts
 * playback, and then installs a TextureFadeListener given the item's poster image.
 */
package app.launcher;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.widget.ImageView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    public final VideoViewHolder host;

    public VideoPreparedListener(VideoViewHolder holder)
    {
        this.host     = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        final VideoViewHolder vh = this.host;
        TextureView tv = vh.textureView;
        try
        {
            int vw = mp.getVideoWidth(), vh2 = mp.getVideoHeight();
            if (vw > 0 && vh2 > 0)
            {
                /* Center-crop the video into the texture view */
                float tw = (float) tv.getWidth();
                float th = tv.getHeight();
                float sx = tw / vw;
                float sy = th / vh2;
                // Taking the larger ratio makes the video cover both axes and crops the overflow.
                // For a 1920x1080 video in a 1000x1000 view, sx is about 0.52 and sy about 0.93,
                // so s is about 0.93.
                float s  = (sx > sy) ? sx : sy;
                Matrix m = new Matrix();
                // The view already stretches the buffer to its own size, so each scale is divided
                // by tw or th. Here x scales by about 1.78 and y by 1.0, and the translation of
                // about -389 px on x centers the result.
                m.setScale(s * vw / tw, s * vh2 / th);
                m.postTranslate((tw - s * vw) / 2f, (th - s * vh2) / 2f);
                tv.setTransform(m);
            }
        }
        catch (Exception ignored)
        { /* ignored */
        }
        mp.start();
        /* Hand the poster view to the surface texture listener */
        ImageView iv = (ImageView) vh.itemView.findViewWithTag("video_poster");
        tv.setSurfaceTextureListener(new TextureFadeListener(vh, iv));
    }
}
