/*
 * Base for long-valued filter nodes: kind 4 wraps the value in a one-element values array,
 * otherwise it is stored in operand.
 */
package app.filter;

public abstract class LongOperandNode extends FilterNode {
    protected long operand;
    protected long[] values;

    public LongOperandNode(int type, long value) {
        super(type);
        // kind 4 matches against a list of values
        if (type == 4) {
            this.values = new long[] { value };
        } else {
            this.operand = value;
        }
    }
}
