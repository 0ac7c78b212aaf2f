/*
 * Shows a full-screen modal for importing a picture: a square preview of the source file, a rotate
 * icon, a caption and one tile per entry of AppState.imageSizes. The preview texture is loaded
 * lazily on the first draw. A load error logs the exception, opens an error dialog and blocks
 * further attempts. A tap outside the content panel closes the dialog and runs the close
 * listeners, while a tile tap hands off to ImportTileListener, which reads the source file and
 * preview rotation through the static accessors. While open, the dialog rescales the skin's shared
 * default-font, and remove() disposes the texture and puts the scale back.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.zenvadex.DescriptorCloudSaver;
import app.sdk.DismissableView;
import com.galratec.sandbox.tools.Translations;

public class ImportImageDialog extends Table implements DismissableView
{
   private Texture texture;
   private final FileHandle sourceFile;
   private final Table content;
   private final Image previewImage;
   private final FitLabel rateLabel;
   /**
    * Set once a texture load has failed, so draw stops retrying on every frame.
    */
   private boolean importFailed = false;
   private final float savedFontScaleX;
   private final float savedFontScaleY;
   
   protected Array<Runnable> closeListeners = new Array<>();
   
   DescriptorCloudSaver descriptorMap = new DescriptorCloudSaver();
   
   private final String sizeDialogText = Translations.get("SIZE_DIALOG_CONTENT");
   
   private final float padding = AppState.selectedTool / 4;
   
   public ImportImageDialog(FileHandle sourceFile)
   {
      this.sourceFile = sourceFile;
      float tempSideMargins = Gdx.graphics.getWidth() * 0.1f;
      // Half of the width left after four 10% margins, i.e. 30% of the screen; 300 on a 1000 pixel
      // wide screen.
      float textMaxWidth = ( Gdx.graphics.getWidth() - 4 * tempSideMargins ) / 2;
      
      // This changes the skin's shared "default-font", so every other actor drawing with that font
      // sees the new value until remove() puts the previous scale back.
      BitmapFont defaultFont = AppGame.getCurrentSession().getSkin().getFont("default-font");
      // Must be read before fitFontToWidth overwrites the scale.
      savedFontScaleX = defaultFont.getData().scaleX;
      savedFontScaleY = defaultFont.getData().scaleY;
      fitFontToWidth(textMaxWidth);
      
      this.setSkin(AppGame.getCurrentSession().getSkin());
      this.setBounds(0,0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      this.setBackground("shadow");
      this.setTouchable(Touchable.enabled);
      this.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            // Clicks inside the content panel are stopped by its own listener before they reach
            // this one.
            if( !event.isStopped() )
            {
               // Disable event
               event.stop();
               // Remove dialog
               close();
            }
         }
      });
      
      float sideMargins = Gdx.graphics.getWidth() * 0.1f;
      content = new Table(AppGame.getCurrentSession().getSkin());
      content.setWidth(Gdx.graphics.getWidth() - sideMargins * 2);
      
      // For a 1000x2000 screen, the content is 800 wide and the preview square is 600. The panel
      // is 500 + 900 = 1400 high and is placed at (100, 300) to centre it.
      float width = content.getWidth() - 2f * sideMargins;
      float height = Gdx.graphics.getHeight() * 0.25f + width * 1.5f;
      content.setHeight(height);
      content.setPosition( (Gdx.graphics.getWidth() - content.getWidth()) / 2, (Gdx.graphics.getHeight() - content.getHeight()) / 2);
      content.setBackground("btn");
      content.setTouchable(Touchable.enabled);
      // Disable touch pass-through to background
      content.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            event.stop();
         }
      });
      previewImage = new Image();
      
      // The preview cell is square; the image is fitted into it once the texture loads in draw.
      content.add( previewImage ).width(width).height(width).space(padding).padTop(padding).row();
      
      Image rotate = new Image(AppGame.getCurrentSession().getSkin().getDrawable("rotate"));
      rotate.setColor(Color.BLACK);

      rotate.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            // Rotation keeps accumulating past 360, e.g. 450 after five taps; the tile listener
            // reads it as an int.
            previewImage.setRotation(previewImage.getRotation() + 90f);
         }
      });

      float iconSize = width / 4;
      content.add(rotate).size(iconSize, iconSize).space(padding).row();
  
      rateLabel = new FitLabel(
            width,
            Gdx.graphics.getHeight() * 0.02f,
            1, 1,
            sizeDialogText,
            AppGame.getCurrentSession().getSkin(), "rate" );
      rateLabel.setAlignment(Align.center);
      
      content.add(rateLabel).padTop(tempSideMargins / 2).width(width).colspan(2).row();
      
      // Empty expanding rows above and below the tiles share the leftover height, so the tile row
      // sits between them.
      content.add().expand().row();
      
      addTiles();
      
      content.add().expand().row();
      
      addActor(content);
   }
   
   static FileHandle getSourceFile(ImportImageDialog dialog)
   {
      return dialog.sourceFile;
   }
   
   static Image getPreviewImage(ImportImageDialog dialog)
   {
      return dialog.previewImage;
   }
   
   /**
    * setScale(1f) is called before the GlyphLayout is built, so the measurement does not depend on a
    * value left from an earlier call. A ratio that is not above zero, including NaN from 0/0,
    * leaves the 1f in place.
    */
   private void fitFontToWidth(float maxWidth)
   {
      BitmapFont font = AppGame.getCurrentSession().getSkin().getFont("default-font");
      font.getData().setScale(1f);

      GlyphLayout intGlyphLayout = new GlyphLayout(font, sizeDialogText);

      // For example, maxWidth 300 and a text 600 pixels wide give 0.5.
      float scale = maxWidth / intGlyphLayout.width;

      if (scale > 0f)
      {
         font.getData().setScale(scale);
      }
   }
   
   private void addTiles()
   {
      Table sizes = new Table();
      // Each tile's side is the content width divided by the tile count, less the padding between
      // tiles.
      float size = content.getWidth() / AppState.imageSizes.size - padding;
      
      for( int i = 0; i < AppState.imageSizes.size; ++i )
      {
         // blueShades must have at least as many entries as imageSizes.
         Color color = AppState.blueShades[i];
         
         CheckableEllipseButton btn = new CheckableEllipseButton(
               AppState.imageSizes.getKeyAt(i),
               AppGame.getCurrentSession().getSkin(), "tile");
         btn.setColor(color);
         StyledButton sBtn = (StyledButton)btn.getButton();
         sBtn.getLabel().setColor(Color.WHITE);
         btn.setImageRegion(AppGame.getCurrentSession().getSkin().getRegion("border"));
         // The tile index picks the image size value when the import starts.
         btn.addListener(new ImportTileListener(this, i));

         sizes.add(btn).height(size).width(size).top().space(padding);
      }

      content.add(sizes).row();   
   }
   
   @Override
   public void addOnCloseListener(Runnable listener)
   {
      closeListeners.add(listener);
   }

   @Override
   public void close()
   {
      // Listeners run only on close(). The error dialog and the tile click call remove() directly
      // and skip them.
      for( Runnable closeListener : closeListeners )
      {
         closeListener.run();
      }

      remove();
   }
   
   public interface ImportCallback
   {
      public void onImportResult(boolean success, FileHandle file, int svWidth, int svHeight);
   }
   
   @Override
   public void draw(Batch batch, float parentAlpha)
   {
      super.draw(batch, parentAlpha);
      
      // Loads at most once: after a success texture is non-null, and after a failure importFailed
      // is set. A missing or empty file is skipped and checked again on the next frame.
      if( !importFailed && texture == null && sourceFile != null && sourceFile.exists() && sourceFile.length() > 0 )
      {
         try
         {
            texture = new Texture(sourceFile);
            previewImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            // A centred origin makes the 90 degree rotations turn the preview in place.
            previewImage.setOrigin(Align.center);
            previewImage.setScaling(Scaling.fit);
         }
         catch (GdxRuntimeException ex)
         {
            AppServices.Logger2.logError(ex);
            importFailed = true;
            
            final Dialog2 errorDialog = new Dialog2( Translations.get("ERROR_IMPORTING_IMAGE"), false);
            errorDialog.toFront();
            errorDialog.getOk().addListener(new ClickListener()
            {
               @Override
               public void clicked(InputEvent event, float x, float y)
               {
                  errorDialog.remove();
                  remove();
               }
            });
            getStage().addActor(errorDialog);
         }
      }
   }

   @Override
   public boolean remove()
   {
      // Nulling the field lets remove() run again without disposing the texture twice.
      if( texture != null )
      {
         texture.dispose();
         texture = null;
      }
      AppGame.getCurrentSession().getSkin().getFont("default-font").getData().setScale(savedFontScaleX, savedFontScaleY);
      return super.remove();
   }
}
