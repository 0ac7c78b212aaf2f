/*
 * Base for integer filter nodes: kind 4 keeps its values in values for in-list matching, while any
 * other kind keeps one value in operand.
 */
package app.filter;

public abstract class IntOperandNode extends FilterNode {
    protected int operand;
    protected int[] values;

    public IntOperandNode(int type, int value) {
        super(type);
        // kind 4 matches against a list of values
        if (type == 4) {
            this.values = new int[] { value };
        } else {
            this.operand = value;
        }
    }

    public IntOperandNode(int[] values) {
        super(4);
        this.values = values;
    }
}
