/*
 * Connects a TextureView's surface lifecycle to a TurnSignalCamera panel. Availability and size
 * changes both go through attachSurface. Destruction clears the panel's ready state and frame size
 * and cancels its pending hide. It detaches the preview surface and passes it to the render
 * thread, or releases it here when there is none.
 */
package app.launcher;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
   public final TurnSignalCamera panel;

   public SurfaceListener(TurnSignalCamera panel) {
      this.panel = panel;
   }

   @Override
   public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
      TurnSignalCamera.attachSurface(this.panel, texture, width, height);
   }

   @Override
   public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
      TurnSignalCamera panel = this.panel;
      // Resetting readiness and size first keeps later renders from using a surface that is going
      // away.
      panel.surfaceReady = false;
      panel.frameWidth = 0;
      panel.frameHeight = 0;
      panel.mainHandler.removeCallbacks(panel.hideRunnable);
      Surface surface = panel.previewSurface;
      panel.previewSurface = null;
      // With a render handler, the detached surface is passed to that thread instead of released
      // here, so release is ordered after work already queued there.
      Handler renderHandler = panel.getRenderHandler();
      if(renderHandler != null) {
         renderHandler.post(new DispatchRunnable(13, panel, surface));
      } else if(surface != null) {
         try {
            surface.release();
         } catch(Throwable ignored) {
         }
      }

      // Returning true tells TextureView the SurfaceTexture is not kept by this listener and may
      // be released once this returns.
      return true;
   }

   @Override
   public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
      TurnSignalCamera.attachSurface(this.panel, texture, width, height);
   }

   @Override
   public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
   }
}
