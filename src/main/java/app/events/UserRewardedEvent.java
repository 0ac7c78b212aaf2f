/*
 * An immutable carrier of a name, a label and an amount; only the name can be read back.
 */
package app.events;

/**
 * Posted (sticky) when a rewarded video has paid out: the placement names what the reward is for.
 */
public class UserRewardedEvent {

    private final String name;
    private final String label;
    private final int amount;

    public UserRewardedEvent(String name, String label, int amount) {
        this.name = name;
        this.label = label;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }
}
