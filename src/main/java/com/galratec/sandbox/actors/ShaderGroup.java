/*
 * Draws its children with the session's shader when enabled, otherwise draws them normally.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.attrs.AppGame;

public class ShaderGroup extends Group
{
	private boolean shaderEnabled = false;

	public void setShaderEnabled(boolean enabled)
	{
		this.shaderEnabled = enabled;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (shaderEnabled)
		{
			ShaderProgram oldShader = batch.getShader();
			batch.setShader(AppGame.getCurrentSession().getShader());
			// Flushing before the swap renders already-batched sprites with the old shader.
			// Flushing after renders the children with the new one before the old shader is
			// restored.
			batch.flush();
			super.draw(batch, parentAlpha);
			batch.flush();
			batch.setShader(oldShader);
		}
		else
		{
			super.draw(batch, parentAlpha);
		}
	}

}
