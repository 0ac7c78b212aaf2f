/*
 * A ButtonNumber whose count badge gains a "video" icon, or a "time" icon when AppState is
 * restricted. While the count is finite and at or below zero, the button is disabled; the video
 * icon shows when there is no reward amount, and a lazily built ad badge shows when rewardAmount
 * is positive. Infinity mode hides the count, the icon and the badge and keeps the button enabled.
 * Toggle constructors take the count from the toggle and switch to infinity when it is enabled.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.dialog2.AdBadgeFactory;
import com.galratec.sandbox.tools.Toggle;

public class VideoRewardButton extends ButtonNumber
{
	ImageButton video;

	private Group rewardIcon;
	private int rewardAmount = 0;

	public VideoRewardButton(Skin skin, String styleName, int count)
	{
		super(new Button(skin, styleName), count, ButtonNumber.TYPE.CIRCLE);
		createVideoButton();
		setUp();
	}

	private void createVideoButton()
	{
		String icon = AppState.isRestricted() ? "time" : "video";

		video = new ImageButton(AppGame.getCurrentSession().getSkin(), icon);
		addActor(video);
	}

	/**
	 * Builds the badge once, copying the main button's current listeners so touching the badge
	 * triggers the same handlers; listeners added to the button later are not copied.
	 */
	protected void addRewardIcon()
	{
		if (rewardIcon == null)
		{
			rewardIcon = new AdBadgeFactory().createBadge(rewardAmount);
			addActor(rewardIcon);

			for (var l : getButton().getListeners())
			{
				rewardIcon.addListener(l);
			}

			setUp();
		}
	}

	@Override
	public void setCount(int count)
	{
		super.setCount(count);

		// Example: count 0 with rewardAmount 50 hides the video icon, disables the button and
		// shows the badge; count 3 enables the button and hides both.
		if (!isInfinity())
		{
			video.setVisible(count <= 0 && rewardAmount == 0);
			main.setDisabled(count <= 0);

			if (count <= 0 && rewardAmount > 0)
			{
				addRewardIcon();
				rewardIcon.setVisible(true);
			}
			else if (rewardIcon != null)
			{
				rewardIcon.setVisible(false);
			}
		}
		else
		{
			main.setDisabled(false);
		}
	}

	public void setInfinity()
	{
		super.setInfinity(true);

		countButton.setVisible(false);
		video.setVisible(false);
		main.setDisabled(false);

		if (rewardIcon != null)
		{
			rewardIcon.setVisible(false);
		}
	}

	@Override
	protected void setUp()
	{
		super.setUp();

		// The icon covers the count badge exactly and ignores touches, so taps reach the actors
		// under it.
		video.setBounds(countButton.getX(), countButton.getY(), countButton.getWidth(), countButton.getHeight());
		video.getImageCell().size(video.getWidth() * 0.7f).center();
		video.setTouchable(Touchable.disabled);

		if (rewardIcon != null)
		{
			// The badge is square at the group's width and sits 20% of the height above the
			// bottom.
			rewardIcon.setSize(getWidth(), getWidth());
			rewardIcon.setPosition(0, getHeight() * 0.2f, Align.bottomLeft);
		}
	}

	public VideoRewardButton(Skin skin, String styleName, int count, int rewardAmount)
	{
		this(skin, styleName, count);
		// This is assigned only after the delegated constructor returns, so any code run inside
		// that constructor sees rewardAmount as 0.
		this.rewardAmount = rewardAmount;
	}

	public VideoRewardButton(Skin skin, String styleName, Toggle toggle, int rewardAmount)
	{
		this(skin, styleName, toggle.getValue(), rewardAmount);

		if (toggle.getEnabled())
		{
			setInfinity();
		}
	}

	public VideoRewardButton(Button main, int count)
	{
		super(main, count, ButtonNumber.TYPE.CIRCLE);
		createVideoButton();
		setUp();
	}

	public VideoRewardButton(Button main, Toggle toggle)
	{
		this(main, toggle.getValue());

		if (toggle.getEnabled())
		{
			setInfinity();
		}
	}

	public VideoRewardButton(Button main, Toggle toggle, int rewardAmount)
	{
		this(main, toggle);
		this.rewardAmount = rewardAmount;
	}

}
