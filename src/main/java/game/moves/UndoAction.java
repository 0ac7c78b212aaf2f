/*
 * A single-method contract for a move that can reverse its own effect through undo.
 */
package game.moves;

public interface UndoAction {
    void undo();
}
