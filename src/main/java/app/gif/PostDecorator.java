package app.gif;

/**
 * GIF decorator for wall posts; FinishScreen only keeps a field of this type.
 */
public class PostDecorator {
}
