package app.state;

import app.events.UserRewardedEvent;
import eventbus.Subscribe;

/**
 * Game state that outlives a screen: the last rewarded-video payout, carried over when the game
 * resumes and the state is rebuilt.
 */
public class ScreenState {

    private UserRewardedEvent lastReward;

    @Subscribe(sticky = true)
    public void onUserRewarded(UserRewardedEvent event) {
        lastReward = event;
    }

    public UserRewardedEvent snapshot() {
        return lastReward;
    }

    public void copyFrom(UserRewardedEvent reward) {
        lastReward = reward;
    }
}
