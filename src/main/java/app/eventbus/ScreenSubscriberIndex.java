/*
 * Gives EventBus a prebuilt table of subscriber methods for the game's screens, dialogs, panels
 * and managers, so handlers are bound by name and event type without scanning each class for
 * annotations. The static block registers each class once when the class loads, and
 * getSubscriberInfo answers the bus's per-class lookups from that map. Several event types fan out
 * to many subscribers here, such as coin, reward, premium and tile changes. Thread mode and
 * stickiness are set per method, so where a handler runs depends on its own entry.
 */
package app.eventbus;

import com.galratec.sandbox.Utils.AdScreenManager;
import com.galratec.sandbox.actors.AbstractButtonBase;
import com.galratec.sandbox.actors.CoinsDialog;
import com.galratec.sandbox.actors.CoinsDialog2;
import com.galratec.sandbox.actors.DailyQuestCalendar;
import com.galratec.sandbox.actors.PremiumDialog;
import com.galratec.sandbox.actors.TileStrip;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.screens.FinishScreen;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.screens.MapScreen;
import com.galratec.sandbox.screens.NewFinishScreen;

import mapui.EventListPanel;
import mapui.EventPanel;
import mapui.MapPanel;

import app.zenvadex.CloudSyncManager;
import app.dialog.BonusRewardDialog;
import app.dialog.ReturnBonusDialog;
import app.dialog.SynchronizeDialog;
import app.events.ActorHolder;
import app.events.AmountHolder;
import app.events.CloudDataChangeEvent;
import app.events.CountHolder;
import app.events.CoinAward;
import app.events.DailyImageUnlockedEvent;
import app.events.Filler;
import app.events.FlagHolder;
import app.events.IntSetHolder;
import app.events.KeyValue;
import app.events.LabelCount;
import app.events.Marker;
import app.events.ModeHolder;
import app.events.NameHolder;
import app.events.PictureSpecialUnlockedEvent;
import app.events.PremiumUnlockedEvent;
import app.events.Placeholder;
import app.events.ReasonAmount;
import app.events.ReasonCount;
import app.events.ReasonHolder;
import app.events.ReasonWrapper;
import app.events.RewardedVideoAvailabilityEvent;
import app.events.RodoAcceptEvent;
import app.events.ResetScreenToggleEvent;
import app.events.ScreenFlag;
import app.events.StatusHolder;
import app.events.StringFlag;
import app.events.TextHolder;
import app.events.TitleHolder;
import app.events.ToggleFlag;
import app.events.ToggleHolder;
import app.events.UserRewardedEvent;
import app.events.Blank;
import app.hud.FinishDialog;
import app.hud.MapLevelLayer;
import app.map.MapManager;
import app.premium.PremiumButtonsPanel;
import app.screens.HomeScreen;
import app.state.ScreenState;
import ui.layout.RowGroup;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class ScreenSubscriberIndex implements SubscriberInfoIndex {

  /**
   * One entry per subscriber class; lookups are by exact class object, so a subclass has no entry
   * of its own.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfoByClass = new HashMap<>();

  static {

    // Sticky on the posting thread: a ScreenState registered after a UserRewardedEvent was posted
    // sticky receives the latest one at once.
    register(new SimpleSubscriberInfo(ScreenState.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.POSTING, 0, true),
    }));

    // Eleven handlers; the bomb, rocket and stitch updates are delivered on the main thread, the
    // rest on whichever thread posts.
    register(new SimpleSubscriberInfo(ColoringScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onShowDialog", ActorHolder.class),
      new SubscriberMethodInfo("OnBombUpdated", ReasonCount.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("OnRocketUpdated", ReasonAmount.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onStitchUpdated", ReasonHolder.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onUndoCountUpdated", ReasonWrapper.class),
      new SubscriberMethodInfo("onPremiumChange", ToggleFlag.class),
      new SubscriberMethodInfo("OnBannerVisibilityChange", StringFlag.class),
      new SubscriberMethodInfo("onMapModeChange", ModeHolder.class),
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
      new SubscriberMethodInfo("onPictureUnlocked", Blank.class),
      new SubscriberMethodInfo("onTileChange", IntSetHolder.class),
    }));

    // A single CoinAward post reaches every registered instance of the seven classes listed with
    // onCoinsCountUpdated.
    register(new SimpleSubscriberInfo(CoinsDialog2.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new SimpleSubscriberInfo(HomeScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onSingleImageSizeChanged", Placeholder.class),
      new SubscriberMethodInfo("onDeleteDescriptor", TextHolder.class),
    }));

    // Both cloud handlers run on the posting thread; StatusHolder also reaches MainScreen below.
    register(new SimpleSubscriberInfo(CloudSyncManager.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onCloudDataLoaded", CountHolder.class),
      new SubscriberMethodInfo("onCloudDataSyncChange", StatusHolder.class),
    }));

    // EventListPanel, MapPanel and EventPanel all take KeyValue through a method named onReset, so
    // one post reaches all three kinds of panel.
    register(new SimpleSubscriberInfo(EventListPanel.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onReset", KeyValue.class),
    }));

    // AdScreenManager and, in the activity index, Logger2Impl both listen for ScreenFlag through
    // onScreenChange.
    register(new SimpleSubscriberInfo(AdScreenManager.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onAdRewarded", LabelCount.class),
      new SubscriberMethodInfo("onResetScreenToggle", ResetScreenToggleEvent.class),
      new SubscriberMethodInfo("onScreenChange", ScreenFlag.class),
    }));

    // Main-thread delivery, unlike the sticky posting-thread entries for ScreenState and
    // MapLevelLayer.
    register(new SimpleSubscriberInfo(FinishDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    // Here onPremiumChange runs on the main thread, whereas ColoringScreen and MainScreen get
    // ToggleFlag on the posting thread.
    register(new SimpleSubscriberInfo(MapScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onShowDialog", ActorHolder.class),
      new SubscriberMethodInfo("onPremiumChange", ToggleFlag.class, ThreadMode.MAIN),
    }));

    // AmountHolder via OnCoinsDataChange also reaches MainActivity from the activity index, while
    // CoinsDialog2 above takes CoinAward instead.
    register(new SimpleSubscriberInfo(CoinsDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("OnCoinsDataChange", AmountHolder.class),
    }));

    // With superclass checking on, a subscriber extending AbstractButtonBase that has no entry of
    // its own picks up this handler as the bus walks up its class hierarchy.
    register(new SimpleSubscriberInfo(AbstractButtonBase.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new SimpleSubscriberInfo(ReturnBonusDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new SimpleSubscriberInfo(MapPanel.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onReset", KeyValue.class),
    }));

    register(new SimpleSubscriberInfo(DailyQuestCalendar.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onDailyImageUnlocked", DailyImageUnlockedEvent.class),
    }));

    // The Blank event also goes to ColoringScreen's onPictureUnlocked and MainScreen's
    // openPremiumPictureAfterRewardedVideo.
    register(new SimpleSubscriberInfo(PremiumDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onPictureUnlocked", Blank.class),
    }));

    // TileStrip, RowGroup and ColoringScreen share onTileChange for IntSetHolder on the posting
    // thread.
    register(new SimpleSubscriberInfo(TileStrip.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onTileChange", IntSetHolder.class),
    }));

    // Same sticky posting-thread setup as ScreenState, so a MapLevelLayer registered late still
    // gets the last reward.
    register(new SimpleSubscriberInfo(MapLevelLayer.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.POSTING, 0, true),
    }));

    register(new SimpleSubscriberInfo(SynchronizeDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onChangeSynchronization", Marker.class),
    }));

    register(new SimpleSubscriberInfo(EventPanel.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onReset", KeyValue.class),
    }));

    // Reward, coin and premium-unlock handlers here all run on the posting thread.
    register(new SimpleSubscriberInfo(PremiumButtonsPanel.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class),
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
      new SubscriberMethodInfo("onPremiumPictureUnlocked", PremiumUnlockedEvent.class),
    }));

    register(new SimpleSubscriberInfo(BonusRewardDialog.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
    }));

    // Two methods both named onUserRewarded are listed, told apart by their parameter types
    // UserRewardedEvent and ScreenFlag; every MapManager handler is delivered on the main thread.
    register(new SimpleSubscriberInfo(MapManager.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onUserRewarded", ScreenFlag.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onCloudDataChange", CloudDataChangeEvent.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onConsumeWorld", Filler.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onPremiumChange", ToggleFlag.class, ThreadMode.MAIN),
    }));

    register(new SimpleSubscriberInfo(RowGroup.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onTileChange", IntSetHolder.class),
    }));

    register(new SimpleSubscriberInfo(FinishScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    // Animation and stitch changes arrive on the posting thread, the reward on the main thread.
    register(new SimpleSubscriberInfo(NewFinishScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onAnimationChange", ToggleHolder.class),
      new SubscriberMethodInfo("onStitchChange", FlagHolder.class),
      new SubscriberMethodInfo("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    // Eleven handlers, tied with ColoringScreen; only openPremiumPictureAfterRewardedVideo,
    // onRewardedVideoAvailabilityChanged and onRodoAccept are forced to the main thread, the rest
    // run on the posting thread.
    register(new SimpleSubscriberInfo(MainScreen.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onShowDialog", ActorHolder.class),
      new SubscriberMethodInfo("onChangePanelRequest", NameHolder.class),
      new SubscriberMethodInfo("openPremiumPictureAfterRewardedVideo", Blank.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onCoinsCountUpdated", CoinAward.class),
      new SubscriberMethodInfo("onBannerVisibilityChange", StringFlag.class),
      new SubscriberMethodInfo("onPictureSpecialUnlocked", PictureSpecialUnlockedEvent.class),
      new SubscriberMethodInfo("onPremiumChange", ToggleFlag.class),
      new SubscriberMethodInfo("onRewardedVideoAvailabilityChanged", RewardedVideoAvailabilityEvent.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onRodoAccept", RodoAcceptEvent.class, ThreadMode.MAIN),
      new SubscriberMethodInfo("onDescriptorDataChange", TitleHolder.class),
      new SubscriberMethodInfo("onCloudDataSyncChange", StatusHolder.class),
    }));
  }

  /**
   * put keeps the last registration for a class; each class appears once in the block above.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfoByClass.put(info.getSubscriberClass(), info);
  }

  /**
   * Returns the entry for exactly this class or null, which tells the bus this index has nothing
   * for it.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = subscriberInfoByClass.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
