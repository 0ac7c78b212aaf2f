/*
 * Immutable event payload carrying one int amount set at construction.
 */
package app.events;

public class AmountHolder {
    private final int amount;

    public AmountHolder(int amount) {
        this.amount = amount;
    }
}
