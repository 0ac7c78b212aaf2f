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

import eventbus.subscriber.b_2;
import eventbus.subscriber.c_2;
import eventbus.subscriber.d_2;
import eventbus.subscriber.e;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lookup table filled once in the static block below. Method names are plain strings, so the
 * compiler never checks them against the subscriber classes. ColoringScreen lists
 * OnBannerVisibilityChange with a capital O and MainScreen lists onBannerVisibilityChange with a
 * small o; keep each spelling as it is.
 */
public class ScreenSubscriberIndex implements d_2 {

  /**
   * Written only during class initialisation, which the JVM finishes before any thread can read
   * the map. After that it is only read.
   */
  private static final Map<Class<?>, c_2> subscriberInfoByClass = new HashMap<>();

  static {

    // ScreenState and MapLevelLayer are the only entries using the five-argument form with
    // POSTING, 0, true. FinishDialog, MapManager, FinishScreen and NewFinishScreen give
    // ThreadMode.MAIN for the same event, and PremiumButtonsPanel gives no ThreadMode. Keep each
    // listener's form when editing one of them.
    register(new b_2(ScreenState.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.POSTING, 0, true),
    }));

    // Only the bomb, rocket and stitch entries name ThreadMode.MAIN here. The rest use the shorter
    // form.
    register(new b_2(ColoringScreen.class, true, new e[] {
      new e("onShowDialog", ActorHolder.class),
      new e("OnBombUpdated", ReasonCount.class, ThreadMode.MAIN),
      new e("OnRocketUpdated", ReasonAmount.class, ThreadMode.MAIN),
      new e("onStitchUpdated", ReasonHolder.class, ThreadMode.MAIN),
      new e("onUndoCountUpdated", ReasonWrapper.class),
      new e("onPremiumChange", ToggleFlag.class),
      new e("OnBannerVisibilityChange", StringFlag.class),
      new e("onMapModeChange", ModeHolder.class),
      new e("onCoinsCountUpdated", CoinAward.class),
      new e("onPictureUnlocked", Blank.class),
      new e("onTileChange", IntSetHolder.class),
    }));

    register(new b_2(CoinsDialog2.class, true, new e[] {
      new e("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new b_2(HomeScreen.class, true, new e[] {
      new e("onSingleImageSizeChanged", Placeholder.class),
      new e("onDeleteDescriptor", TextHolder.class),
    }));

    register(new b_2(CloudSyncManager.class, true, new e[] {
      new e("onCloudDataLoaded", CountHolder.class),
      new e("onCloudDataSyncChange", StatusHolder.class),
    }));

    // EventListPanel, MapPanel and EventPanel all register onReset with KeyValue.
    register(new b_2(EventListPanel.class, true, new e[] {
      new e("onReset", KeyValue.class),
    }));

    register(new b_2(AdScreenManager.class, true, new e[] {
      new e("onAdRewarded", LabelCount.class),
      new e("onResetScreenToggle", ResetScreenToggleEvent.class),
      new e("onScreenChange", ScreenFlag.class),
    }));

    register(new b_2(FinishDialog.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    register(new b_2(MapScreen.class, true, new e[] {
      new e("onShowDialog", ActorHolder.class),
      new e("onPremiumChange", ToggleFlag.class, ThreadMode.MAIN),
    }));

    register(new b_2(CoinsDialog.class, true, new e[] {
      new e("OnCoinsDataChange", AmountHolder.class),
    }));

    register(new b_2(AbstractButtonBase.class, true, new e[] {
      new e("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new b_2(ReturnBonusDialog.class, true, new e[] {
      new e("onCoinsCountUpdated", CoinAward.class),
    }));

    register(new b_2(MapPanel.class, true, new e[] {
      new e("onReset", KeyValue.class),
    }));

    register(new b_2(DailyQuestCalendar.class, true, new e[] {
      new e("onDailyImageUnlocked", DailyImageUnlockedEvent.class),
    }));

    register(new b_2(PremiumDialog.class, true, new e[] {
      new e("onPictureUnlocked", Blank.class),
    }));

    register(new b_2(TileStrip.class, true, new e[] {
      new e("onTileChange", IntSetHolder.class),
    }));

    register(new b_2(MapLevelLayer.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.POSTING, 0, true),
    }));

    register(new b_2(SynchronizeDialog.class, true, new e[] {
      new e("onChangeSynchronization", Marker.class),
    }));

    register(new b_2(EventPanel.class, true, new e[] {
      new e("onReset", KeyValue.class),
    }));

    register(new b_2(PremiumButtonsPanel.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class),
      new e("onCoinsCountUpdated", CoinAward.class),
      new e("onPremiumPictureUnlocked", PremiumUnlockedEvent.class),
    }));

    register(new b_2(BonusRewardDialog.class, true, new e[] {
      new e("onCoinsCountUpdated", CoinAward.class),
    }));

    // Two entries share the name onUserRewarded. Only their event types, UserRewardedEvent and
    // ScreenFlag, tell them apart.
    register(new b_2(MapManager.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
      new e("onUserRewarded", ScreenFlag.class, ThreadMode.MAIN),
      new e("onCloudDataChange", CloudDataChangeEvent.class, ThreadMode.MAIN),
      new e("onConsumeWorld", Filler.class, ThreadMode.MAIN),
      new e("onPremiumChange", ToggleFlag.class, ThreadMode.MAIN),
    }));

    register(new b_2(RowGroup.class, true, new e[] {
      new e("onTileChange", IntSetHolder.class),
    }));

    register(new b_2(FinishScreen.class, true, new e[] {
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    register(new b_2(NewFinishScreen.class, true, new e[] {
      new e("onAnimationChange", ToggleHolder.class),
      new e("onStitchChange", FlagHolder.class),
      new e("onUserRewarded", UserRewardedEvent.class, ThreadMode.MAIN),
    }));

    register(new b_2(MainScreen.class, true, new e[] {
      new e("onShowDialog", ActorHolder.class),
      new e("onChangePanelRequest", NameHolder.class),
      new e("openPremiumPictureAfterRewardedVideo", Blank.class, ThreadMode.MAIN),
      new e("onCoinsCountUpdated", CoinAward.class),
      new e("onBannerVisibilityChange", StringFlag.class),
      new e("onPictureSpecialUnlocked", PictureSpecialUnlockedEvent.class),
      new e("onPremiumChange", ToggleFlag.class),
      new e("onRewardedVideoAvailabilityChanged", RewardedVideoAvailabilityEvent.class, ThreadMode.MAIN),
      new e("onRodoAccept", RodoAcceptEvent.class, ThreadMode.MAIN),
      new e("onDescriptorDataChange", TitleHolder.class),
      new e("onCloudDataSyncChange", StatusHolder.class),
    }));
  }

  /**
   * HashMap.put replaces silently. Each class must therefore appear in one register call holding
   * all of its entries, or the earlier list is lost.
   */
  private static void register(c_2 info) {
    subscriberInfoByClass.put(info.b(), info);
  }

  /**
   * Exact-class lookup. An unregistered class, including a subclass of a registered one, gets
   * null.
   */
  @Override
  public c_2 a(Class<?> subscriberClass) {
    c_2 info = subscriberInfoByClass.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
