// Stand-in for Firebase encoders (EncoderConfig, under the shrunk name v3.b_2 that the code implements).
package v3;

/**
 * Its register method takes the project's own encoder type (encoding.c_2), which the tree does not
 * have yet, so the method is declared by the implementing class alone.
 */
public interface b_2 {
}
