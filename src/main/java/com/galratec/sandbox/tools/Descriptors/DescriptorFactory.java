/*
 * Turns a stored PictureEntry into a descriptor by switching on its numeric type, copies the
 * entry's hidden and locked flags onto it and, for pixel descriptors, may attach a gif listener.
 * Any exception is logged and caught, and the method returns the descriptor built so far, which is
 * null when construction itself failed.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.Gdx;

import app.attrs.AppServices;
import app.gif.GifRecorder;
import app.maps.DownloadableMapDescriptor;
import app.maps.MapItem;
import app.picture.PictureEntry;
import app.sdk.DataStore;

public class DescriptorFactory {
   private static final String TAG = "a";

   public static ADescriptor create(DataStore store, PictureEntry entry) {
     return createDescriptor(store, entry, true);
   }
   
   public static ADescriptor createDescriptor(DataStore store, PictureEntry entry, boolean attach) {
      ADescriptor descriptor = null;

      try {
         // Types 0 and 1 pass the entry's lastUsed value, cast to int, as the file size; 2, 3 and
         // 5 read local files and get a fixed image type; 6 and unknown values return null.
         switch(entry.getType()) {
            case 0:
               descriptor = new PixelDescriptor(store, Gdx.files.internal(entry.getDescription()), (int)entry.getLastUsed());
               break;
            case 1:
               descriptor = new DownloadDescriptor(store, entry.getUrl(), (int)entry.getLastUsed());
               break;
            case 2: {
               // a failure while setting the type yields no descriptor
               ADescriptor userDescriptor = new PixelDescriptor(store, Gdx.files.local(entry.getDescription()));
               userDescriptor.setImageType(ADescriptor.IMAGE_TYPE.USER);
               descriptor = userDescriptor;
               break;
            }
            case 3: {
               ADescriptor dailyDescriptor = new PixelDescriptor(store, Gdx.files.local(entry.getDescription()));
               dailyDescriptor.setImageType(ADescriptor.IMAGE_TYPE.DAILY);
               descriptor = dailyDescriptor;
               break;
            }
            case 4:
               // The version is the third '_'-separated part of the id, so "a_b_2" gives 2; an id
               // with fewer parts throws and is caught below.
               int drawingVersion = Integer.valueOf(entry.getId().split("_")[2]);
               descriptor = new DrawingDescriptor(store, Gdx.files.local(entry.getDescription()), drawingVersion);
               break;
            case 5:
               descriptor = new CachedPixelDescriptor(store, Gdx.files.local(entry.getDescription()));
               descriptor.setImageType(ADescriptor.IMAGE_TYPE.SPECIAL);
               break;
            case 6:
            default:
               break;
            case 7:
               descriptor = new DownloadableMapDescriptor(store, (MapItem)entry);
               descriptor.setImageType(ADescriptor.IMAGE_TYPE.MAP);
         }

         if (descriptor != null) {
            descriptor.setLocked(entry.isHidden());
            descriptor.setPinned(entry.isLocked());
            // DownloadDescriptor extends PixelDescriptor, so downloaded pictures get a listener
            // too when attach is true.
            if (descriptor instanceof PixelDescriptor && attach) {
               attachListener((PixelDescriptor)descriptor);
            }
         }
      } catch (Exception e) {
         AppServices.logger.logError(e);
         Gdx.app.error(TAG, e.getMessage());
      }

      return descriptor;
   }

   /**
    * Version 0 descriptors get a GifRecorder and all others a task from the listener factory;
    * nothing is attached when gifs are disallowed.
    */
   public static void attachListener(PixelDescriptor descriptor) {
      if (!AppServices.features.isGifAllowed()) {
         return;
      }

      descriptor.withListener(descriptor.version == 0 ? new GifRecorder(descriptor) : AppServices.listenerFactory.openTask(descriptor));
   }
}
