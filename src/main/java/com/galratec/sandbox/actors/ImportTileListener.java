/*
 * Starts the import for one size tile of ImportImageDialog. The click posts work to the next
 * render frame, which shows a loading overlay and starts a background thread that copies the
 * source file at the tile's size and preview rotation. It then removes the dialog right after the
 * thread starts. On a successful result the callback creates and saves a user image descriptor,
 * saves it to the cloud if enabled, counts and reports the import, then opens the coloring screen.
 * The overlay is removed on success and on failure.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

class ImportTileListener extends ClickListener
{
   final ImportImageDialog dialog;
   final int index;
   
   ImportTileListener( ImportImageDialog dialog, int index )
   {
      this.dialog = dialog;
      this.index = index;
   }
   
   @Override
   public void clicked (InputEvent event, float x, float y)
   {
      Gdx.app.postRunnable(() -> {
         final LoadingOverlay loading = new LoadingOverlay();
         dialog.getStage().addActor(loading);
         Thread importThread = new Thread(() -> {
            AppServices.imageImporter.copyFile(
                  dialog.getSourceFile(dialog),
                  AppState.imageSizes.getValueAt(index),
                  (int)dialog.getPreviewImage(dialog).getRotation(), 
                  (success, file, svWidth, svHeight) -> {
                     if( success && file != null )
                     {
                        // Width times height is passed as the image's pixel count.
                        ADescriptor descriptor = new PixelDescriptor(AppGame.getInstance().getServiceConfig(), file, svWidth*svHeight );
                        descriptor.setImageType(ADescriptor.IMAGE_TYPE.USER);
                        descriptor.savePreferences();
                        if( dialog.descriptorMap.isCloudEnabled(descriptor.getState()) )
                        {
                           dialog.descriptorMap.saveItem(descriptor.getState(), null);
                        }
                        AppState.getProfile().importedImages.increment();
                        AppGame.getInstance().getReport().write("ImportedImages");
                        AppGame.getInstance().setScreen(new ColoringScreen(descriptor));
                     }
                     loading.remove();
            });
         });
         importThread.start();
         // Removes the dialog without running its close listeners while the thread keeps running;
         // the overlay stays until the callback removes it.
         dialog.remove();
      });
   }
}
