/*
 * Subscribes to the sticky UserRewardedEvent and maps each placement name to a booster grant, a
 * coin grant of a given type, or a posted unlock event. lastReward blocks paying one event twice,
 * and snapshot() and copyFrom() move it between instances.
 */
package app.state;

import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.rewards.CoinAddType;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.DailyImageUnlockedEvent;
import app.events.PictureSpecialUnlockedEvent;
import app.events.PremiumUnlockedEvent;
import app.events.UserRewardedEvent;
import eventbus.EventBus;
import eventbus.Subscribe;

/**
 * Game state that outlives a screen. It pays out rewarded videos: the placement of a
 * UserRewardedEvent says what the player gets (boosters, coins, or an unlock that the screens
 * carry out), and the last payout is carried over when the game resumes.
 */
public class ScreenState {

    private UserRewardedEvent lastReward;

    /**
     * Because it is sticky, a reward posted before this object subscribed is still delivered on
     * registration; the identity check below stops such a redelivery from paying again.
     */
    @Subscribe(sticky = true)
    public void onUserRewarded(UserRewardedEvent event) {
        // This compares identity, not equals, so a new event with the same name still pays. After
        // copyFrom(e), a redelivery of e is ignored.
        if (event == lastReward) {
            return;
        }
        lastReward = event;
        switch (event.getName()) {
            case "Bomb":
                AppState.addBombsWithReason(AppServices.settings.getBombRewardCount(), UpdateReason.REWARDED_AD);
                break;
            case "ExtraBombs":
                // The multiplied count is cast down: a count of 3 with multiplier 1.5 gives 4.5,
                // so 4 bombs.
                AppState.addBombsWithReason((int) (AppServices.settings.getBombRewardCount() * AppServices.settings.getBombRewardMultiplier()), UpdateReason.REWARDED_AD);
                break;
            case "Rocket":
                AppState.addRocketsWithReason(AppServices.settings.getRocketRewardCount(), UpdateReason.REWARDED_AD);
                break;
            case "ExtraRockets":
                AppState.addRocketsWithReason((int) (AppServices.settings.getRocketRewardCount() * AppServices.settings.getRocketRewardMultiplier()), UpdateReason.REWARDED_AD);
                break;
            case "Stitch":
                AppState.addStitchesWithReason(AppServices.settings.getStitchRewardCount(), UpdateReason.REWARDED_AD);
                break;
            case "Undo":
                AppState.addUndosWithReason(AppServices.settings.getUndoRewardCount(), UpdateReason.REWARDED_AD);
                break;
            // Three placements share one coin grant type; AppState decides the amount.
            case "FreeCoins":
            case "RewardedCoins":
            case "CoinsBubble":
                AppState.grantCoin(CoinAddType.REWARD_AD);
                break;
            case "WatchCoins":
                AppState.grantCoin(CoinAddType.WATCH_COINS);
                break;
            case "DoubleCoinsOnFinish":
                AppState.grantCoin(CoinAddType.FINISH_DOUBLE_REWARD);
                break;
            case "MapDoubleOnFinish":
                AppState.grantCoin(CoinAddType.MAP_FINISH_REWARD);
                break;
            case "DailyBonusDouble":
                AppState.grantCoin(CoinAddType.RETURN_TO_APP_DAILY_NEW_USER_MULTIPLE);
                break;
            case "ReturnBonusDouble":
                AppState.grantCoin(CoinAddType.RETURN_TO_APP_NEW_USER_MULTIPLE);
                break;
            // The unlock is not applied here; a listener for the posted event carries it out.
            case "DailyImage":
                EventBus.post(new DailyImageUnlockedEvent());
                break;
            case "SpecialPicture":
                EventBus.post(new PictureSpecialUnlockedEvent());
                break;
            case "PremiumPicture":
                EventBus.post(new PremiumUnlockedEvent());
                break;
            // An unknown name still becomes lastReward, so it pays nothing but also blocks its own
            // redelivery.
            default:
                break;
        }
    }

    public UserRewardedEvent snapshot() {
        return lastReward;
    }

    /**
     * Pair this with snapshot() to carry the last paid event into a new ScreenState, so a sticky
     * redelivery there counts as already paid.
     */
    public void copyFrom(UserRewardedEvent reward) {
        lastReward = reward;
    }
}
