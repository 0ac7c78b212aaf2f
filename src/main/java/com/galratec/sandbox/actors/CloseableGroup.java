/*
 * A group that runs registered callbacks when it is dismissed. close runs every listener in the
 * order added and then detaches the group. remove is routed through close, so both paths notify
 * the listeners.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import app.sdk.DismissableView;

public abstract class CloseableGroup extends Group implements DismissableView
{
	protected Array<Runnable> closeListeners = new Array<>();

	@Override
	public void addOnCloseListener(Runnable onClose)
	{
		closeListeners.add(onClose);
	}

	@Override
	public void close()
	{
		for (var r : closeListeners)
		{
			r.run();
		}

		// Calls Group.remove directly, because this.remove would call close again and recurse
		// without end.
		super.remove();
	}

	@Override
	public boolean remove()
	{
		close();
		return true;
	}
}
